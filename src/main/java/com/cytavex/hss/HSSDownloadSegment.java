package com.cytavex.hss;

import java.io.Serializable;

/**
 * One segment of a download's playlist: its address, its place in the playlist, the byte range
 * it covers in a ranged download, its duration in milliseconds, and whether it is on disk with
 * which size.
 */
class HSSDownloadSegment implements Serializable {
   private static final long serialVersionUID = 1L;
   public boolean downloaded = false;
   public long duration = 0L;
   public int index;
   public String originalUri;
   public long rangeEnd = -1L;
   public long rangeStart = -1L;
   public long size = 0L;
   public String uri;

   HSSDownloadSegment(String uri, int index) {
      this.uri = uri;
      this.originalUri = uri;
      this.index = index;
   }
}
