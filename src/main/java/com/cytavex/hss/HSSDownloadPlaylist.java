/*
 * Holds one downloadable track's descriptive data and its segment list, kept Serializable so it
 * can be stored with a download; segments are appended through addSegment and equality rests on
 * the URL.
 */
package com.cytavex.hss;

import java.io.Serializable;
import java.util.ArrayList;

class HSSDownloadPlaylist implements Serializable {
   private static final long serialVersionUID = -4829008939828843316L;
   public long bitrate;
   public boolean download = false;
   public int globalIndex = 0;
   public int height = 0;
   public int index = 0;
   public String originalUrl;
   public int qualityIndex;
   public boolean redirectionChecked;
   public String redirectedUri;
   public String representationId;
   public ArrayList<HSSDownloadSegment> segments;
   public int timescale = 0;
   public String type;
   public String url;
   public int width = 0;

   public void addSegment(HSSDownloadSegment segment) {
      // The list is created on the first add, so segments stays null until a segment is added.
      if(this.segments == null) {
         this.segments = new ArrayList<>();
      }

      this.segments.add(segment);
   }

   @Override
   public boolean equals(Object other) {
      if(other instanceof HSSDownloadPlaylist) {
         String url = this.url;
         // URLs compare ignoring case, and a playlist whose url is null is unequal to everything,
         // itself included.
         if(url != null && url.equalsIgnoreCase(((HSSDownloadPlaylist)other).url)) {
            return true;
         }
      }

      return false;
   }
}
