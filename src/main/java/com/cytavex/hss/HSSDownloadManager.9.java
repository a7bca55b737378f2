package com.cytavex.hss;
import android.net.Uri;
import android.text.TextUtils;
import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.hss.listeners.HSSDownloadListener;
import com.cytavex.tools.data.utils.FileUtils;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.security.utils.CUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSSDownloadManager
{
   static boolean initialized;

   HashMap<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();

   private HashMap<Integer, HSSDownloadRequest> activeRequests = new HashMap<Integer, HSSDownloadRequest>();

   private List<HSSDownload> downloads = new ArrayList<HSSDownload>();

   private Thread workerThread = null;

   RequestManager requestManager = null;

   private boolean persistenceEnabled = false;

   private HashMap<Long, ArrayList<PendingSegment>> callbacksByDownload = new HashMap<Long, ArrayList<PendingSegment>>();

   private int batchSize = 100;

   private Object queueLock = new Object();

   boolean savingDownloads = false;

   boolean savingPlaylists = false;

   boolean saveDownloadsPending = false;

   boolean savePlaylistsPending = false;

   long lastDownloadsSaveTime = 0L;

   long lastPlaylistsSaveTime = 0L;

   static void savePlaylists(HSSDownloadManager manager, HSSDownload download)
   {
      if (manager.persistenceEnabled)
      {
         synchronized (manager.queueLock)
         {
            // The pending flag is cleared even when a save is already running, so this call is
            // then dropped rather than queued.
            manager.savePlaylistsPending = false;
            if (manager.savingPlaylists)
            {
               return;
            }
            manager.savingPlaylists = true;
            manager.lastPlaylistsSaveTime = System.currentTimeMillis();
         }

         ObjectOutputStream output = null;
         try
         {
            HSSLog.d("HSSDownloadManager", "saving playlists for download " + download.getId());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            output = new ObjectOutputStream(bytes);
            // Playlists are written before DRM headers, and loadPlaylists reads them back in the
            // same order.
            output.writeObject(download.getPlaylists());
            if (download.getPlaylists() != null)
            {
               HSSLog.d("HSSDownloadManager", "playlists serialized for download " + download.getId());
            }
            output.writeObject(download.getDRMHeaders());
            if (download.getDRMHeaders() != null)
            {
               HSSLog.d("HSSDownloadManager", "headers serialized for download " + download.getId());
            }
            output.flush();
            // the same data is written twice, the second file being a backup
            FileUtils.saveFile(joinPath(download.getDownloadFolder(), "pls"), bytes.toByteArray());
            FileUtils.saveFile(joinPath(download.getDownloadFolder(), "pls2"), bytes.toByteArray());
            output.close();
         }
         catch (Exception x)
         {
            HSSLog.e("HSSDownloadManager", "exception when saving playlists for download " + download.getId() + " at path: " + joinPath(download.getDownloadFolder(), "pls"));
            x.printStackTrace();
         }
         finally
         {
            if (output != null)
            {
               try { output.close(); }
               catch (Exception x) { x.printStackTrace(); }
            }
            synchronized (manager.queueLock)
            {
               // Reset in finally so that a failed save does not block every later save.
               manager.savingPlaylists = false;
            }
         }
      }
   }

   final void loadPlaylists(HSSDownload inDownload)
   {
      HSSLog.e("HSSDownloadManager", "Loading playlists for download " + inDownload.getId());

      byte[] data = null;
      try
      {
         // The primary file is read through prepareDownloadFolder, but the backup is read through
         // getDownloadFolder.
         data = FileUtils.getFile(
               joinPath(prepareDownloadFolder(inDownload), "pls")
         );
      }
      catch (Exception x) { }

      // If the primary file cannot be read at all, the backup is not tried and the download is
      // left unchanged.
      if (data != null)
      {
         HSSLog.e("HSSDownloadManager", "found playlists for download " + inDownload.getId());

         ObjectInputStream input = null;
         try
         {
            input = new ObjectInputStream(new ByteArrayInputStream(data));
            List<HSSDownloadPlaylist> playlists = (List<HSSDownloadPlaylist>)input.readObject();
            List headers = (List)input.readObject();
            if (playlists != null)
            {
               HSSLog.e("HSSDownloadManager", "playlists deserialized for download " + inDownload.getId());
            }
            if (headers != null)
            {
               HSSLog.e("HSSDownloadManager", "headers deserialized for download " + inDownload.getId());
            }
            inDownload.setPlaylists(playlists);
            inDownload.setDRMHeaders(headers);
            input.close();
            return;
         }
         catch (Exception x)
         {
            x.printStackTrace();
            HSSLog.e("HSSDownloadManager", "could not load playlists for download " + inDownload.getId() + ", trying with backup");
         }
         finally
         {
            try { if (input != null) input.close(); }
            catch (Exception x) { x.printStackTrace(); }
         }

         try
         {
            data = FileUtils.getFile(
                  joinPath(inDownload.getDownloadFolder(), "pls2")
            );
         }
         catch (IOException ioEx) { ioEx.printStackTrace(); }
         if (data != null)
         {
            HSSLog.e("HSSDownloadManager", "found playlists backup for download " + inDownload.getId());
            try
            {
               input = new ObjectInputStream(new ByteArrayInputStream(data));
               List<HSSDownloadPlaylist> playlists = (List<HSSDownloadPlaylist>)input.readObject();
               List headers = (List)input.readObject();
               inDownload.setPlaylists(playlists);
               inDownload.setDRMHeaders(headers);
               input.close();
               return;
            }
            catch (Exception x)
            {
               x.printStackTrace();
               HSSLog.e("HSSDownloadManager", "could not load playlists for download, retrieve them again");
               // Both copies failed, so the playlists and headers are cleared and flag 32 is set
               // so that they are fetched again.
               inDownload.setProperty(32L);
               inDownload.setPlaylists(null);
               inDownload.setDRMHeaders(null);
            }
            finally
            {
               try { if (input != null) input.close(); }
               catch (Exception x) { x.printStackTrace(); }
            }
         }
      }
   }

   private void setDownloadError(HSSDownload inDownload, HSSDownloadError inError)
   {
      if (inError == null)
      {
         HSSLog.d("HSSDownloadManager", "resetting download error of download " + inDownload.getId());
      }
      else
      {
         HSSLog.d("HSSDownloadManager", "download " + inDownload.getId() + " is now in the error state: " + inError);
      }

      inDownload.setError(inError);

      // An error moves a running or queued download to WAITING. Clearing the error only
      // reschedules processing. Listeners are told in both cases.
      if ((inError != null) && ((inDownload.getState() == HSSDownloadState.RUNNING) || downloads.contains(inDownload)))
      {
         setDownloadState(inDownload, HSSDownloadState.WAITING);
      }
      else if (inError == null)
      {
         scheduleProcessing();
      }

      for (HSSDownloadListener listener: getListeners())
      {
         listener.onDownloadErrorChanged(inDownload, inError);
      }
   }

   private void interruptDownload(HSSDownload inDownload, boolean inOnlyRequests)
   {
      HSSLog.d("HSSDownloadManager", "interruptDownload " + inDownload.getId() + ", onlyRequests = " + inOnlyRequests);
      try
      {
         String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
         HSSLog.d("HSSDownloadManager", "interrupt called from method: " + caller);
      }
      catch (Exception x) { }
      long start = System.currentTimeMillis();

      // With inOnlyRequests the download stays in the list, and only its requests and queued
      // segments are dropped.
      if (!inOnlyRequests)
      {
         synchronized (downloads)
         {
            downloads.remove(inDownload);
         }
      }

      HSSLog.d("HSSDownloadManager", "interrupt 1: " + (System.currentTimeMillis() - start));
      ArrayList<Integer> ids = new ArrayList<Integer>();
      HashMap<Integer, HSSDownloadRequest> pendingCopy = null;
      // The map is copied under the lock so that cancelRequest runs without holding
      // pendingRequests.
      synchronized (pendingRequests)
      {
         pendingCopy = (HashMap<Integer, HSSDownloadRequest>)pendingRequests.clone();
      }
      for (Integer requestId: pendingCopy.keySet())
      {
         HSSDownloadRequest request = pendingCopy.get(requestId);
         if ((request != null) && request.download.equals(inDownload))
         {
            ids.add(requestId);
            requestManager.cancelRequest(requestId, false, true);
         }
      }
      synchronized (pendingRequests)
      {
         for (Integer requestId: ids)
         {
            pendingRequests.remove(requestId);
         }
      }

      ids.clear();
      HSSLog.d("HSSDownloadManager", "interrupt 2: " + (System.currentTimeMillis() - start));
      HashMap<Integer, HSSDownloadRequest> activeCopy = null;
      synchronized (activeRequests)
      {
         activeCopy = (HashMap<Integer, HSSDownloadRequest>)activeRequests.clone();
      }
      for (Integer requestId: activeCopy.keySet())
      {
         HSSDownloadRequest request = activeCopy.get(requestId);
         // Active requests are only removed from the map here. Their queued segments are flagged
         // inactive below.
         if (request.download.equals(inDownload))
         {
            ids.add(requestId);
         }
      }
      synchronized (activeRequests)
      {
         for (Integer requestId: ids)
         {
            activeRequests.remove(requestId);
         }
      }

      HSSLog.d("HSSDownloadManager", "interrupt 3: " + (System.currentTimeMillis() - start));
      synchronized (callbacksByDownload)
      {
         ArrayList<PendingSegment> callbacks = callbacksByDownload.get(inDownload.getId());
         if (callbacks != null)
         {
            List<PendingSegment> callbacksCopy = new ArrayList<PendingSegment>(callbacks);
            for (PendingSegment callback: callbacksCopy)
            {
               //  let the thread know that these segments should be ignored
               callback.active = false;
            }
         }
      }
      inDownload.clearCurrents();

      HSSLog.d("HSSDownloadManager", "interrupt 4: " + (System.currentTimeMillis() - start));
   }

   private static boolean isLicenseResponse(byte[] data)
   {
      try
      {
         // Decodes with the platform default charset. Both markers must be present, and any
         // failure counts as not a license response.
         String str = new String(data);
         if (str.contains("<License>") && str.contains("<AcquireLicenseResponse"))
         {
            return true;
         }
      }
      catch (Exception x) { }
      return false;
   }

   private void sortByPosition(ArrayList<PendingSegment> segments, final int inPosition)
   {
      // inPosition is checked as an index into the list, but the comparator tests it against
      // position values.
      if ((segments != null) && (inPosition >= 0) && (inPosition < segments.size()))
      {
         // Segments at or after inPosition come first in ascending order, and earlier ones follow.
         // Collections.sort is stable, so the earlier ones keep their relative order. For example,
         // positions 3,0,4,1,2 with inPosition 2 become 2,3,4 followed by 0,1.
         Collections.sort(segments, new Comparator() {

            @Override
            public int compare(Object o1, Object o2)
            {
               PendingSegment s1 = (PendingSegment)o1;
               PendingSegment s2 = (PendingSegment)o2;

               if ((s1.position >= inPosition) && (s2.position >= inPosition))
               {
                  return s1.position - s2.position;
               }
               else if ((s1.position >= inPosition) && (s2.position < inPosition))
               {
                  return -1;
               }
               else if ((s1.position < inPosition) && (s2.position >= inPosition))
               {
                  return 1;
               }
               else
               {
                  return 0;
               }
            }
         });
      }
   }

   private static void sendLicenseStats(HSSDownload download, boolean success, int inCode)
   {
      String cid = null;
      String token = null;
      String url = null;
      if (download != null)
      {
         cid = download.getCID();
         token = download.getToken();
         url = download.getStreamUrl();
      }
      HashMap<String, String> data = new HashMap<String, String>();
      data.put("e", "player");
      data.put("m", "license");
      data.put("status", ((success) ? "ok" : "ko"));
      data.put("code", String.valueOf(inCode));
      data.put("v", "5.0.23(0b2ede5)");
      // Missing token or CID is sent as an empty value, while url is left out entirely when null.
      if (!TextUtils.isEmpty(token))
      {
         data.put("t", token);
      }
      else
      {
         data.put("t", "");
      }
      if (!TextUtils.isEmpty(cid))
      {
         data.put("c", cid);
      }
      else
      {
         data.put("c", "");
      }
      if (url != null)
      {
         data.put("url", url);
      }
      data.put("type", "download");
      try
      {
         // With a null download this throws, the exception is caught, and the line is still sent
         // without a "drm" entry.
         switch (download.getProtectionType(download.curProtectionIndex))
         {
            case 2:
            {
               data.put("drm", "PR");
               break;
            }
            case 4:
            {
               data.put("drm", "MARLIN");
               break;
            }
            case 5:
            {
               if (MediaDrmHolder.getInstance().isL1())
               {
                  data.put("drm", "WL1");
               }
               else
               {
                  data.put("drm", "WL3");
               }
               break;
            }
            default:
            {
               // With drm-only stats enabled, downloads without a known DRM return here and send
               // no stats line.
               HSSAgent.getInstance();
               if (HSSAgent.areStatsDrmOnly())
               {
                  return;
               }
               else
               {
                  data.put("drm", "NONE");
               }
            }
         }
      }
      catch (Exception x_x) { }
      HSSStatsManager.getInstance().addLineToStats(2, data);
   }

   /**
    * The list must be non-empty. Missing folders are created. The folder with the most available
    * space wins, and ties keep the earlier one. If none reports space above 0, the first folder is
    * returned.
    */
   private static String pickStorageFolder(List<String> folders)
   {
      if (folders == null)
      {
         return null;
      }

      long max = 0;
      int nMaxFolder = -1;
      for (int i=0; i<folders.size(); i++)
      {
         String folder = folders.get(i);
         try
         {
            File file = new File(folder);
            if (!file.exists())
            {
               file.mkdirs();
            }

            long available = CUtils.getAvailable(folder);
            if (available > max)
            {
               nMaxFolder = i;
               max = available;
            }
         }
         catch (Exception x_x)
         {
            x_x.printStackTrace();
         }
      }
      if (nMaxFolder >= 0)
      {
         return folders.get(nMaxFolder);
      }
      else
      {
         return folders.get(0);
      }
   }

   /**
    * head must be non-empty when not null. A null part gives "". For example, "a" or "a/" joined
    * with "b" both give "a/b".
    */
   static String joinPath(String head, String tail)
   {
      if ((head == null) || (tail == null))
      {
         return "";
      }

      if (head.charAt(head.length() - 1) == '/')
      {
         return head + tail;
      }
      else
      {
         return head + "/" + tail;
      }
   }

   private static byte[] extractDrmHeader(byte[] inData)
   {
      if (inData == null)
      {
         return null;
      }

      //--------------------------------------
      // look for <WRMHEADER>
      //--------------------------------------
      byte[] possibleHeader = new byte[] {'<', 0, 'W', 0, 'R', 0, 'M', 0, 'H', 0, 'E', 0, 'A', 0, 'D', 0, 'E', 0, 'R', 0};
      // Both patterns are UTF-16LE text, one ASCII character then a zero byte. The opening tag has
      // no '>' so it still matches when the tag carries attributes. The closing tag is searched
      // from the start of the data, not from the opening tag.
      byte[] ending = new byte[] {'<', 0, '/', 0, 'W', 0, 'R', 0, 'M', 0, 'H', 0, 'E', 0, 'A', 0, 'D', 0, 'E', 0, 'R', 0, '>', 0};
      int start = indexOf2(inData, possibleHeader);
      byte[] header = null;
      if (start >= 0)
      {
         HSSLog.d("HSSDownloadManager", "found beginning of DRM header");
         int end = indexOf2(inData, ending);
         if (end >= 0)
         {
            HSSLog.d("HSSDownloadManager", "found end of DRM header");
            // The copy runs through the last byte of the closing tag. For example, start 10, end
            // 100 and an ending of 24 bytes give len 114.
            int len = end + ending.length - start;
            header = new byte[len];
            System.arraycopy(inData, start, header, 0, len);
         }
      }
      return header;
   }

   private static void writeLong(FileOutputStream output, long inValue) throws IOException
   {
      // Writes 8 bytes little-endian, and write(int) keeps only the low 8 bits of each shift. For
      // example, 0x0102 is written as 02 01 00 00 00 00 00 00.
      output.write((int)inValue);
      output.write((int)(inValue >> 8));
      output.write((int)(inValue >> 16));
      output.write((int)(inValue >> 24));
      output.write((int)(inValue >> 32));
      output.write((int)(inValue >> 40));
      output.write((int)(inValue >> 48));
      output.write((int)(inValue >> 56));
   }

   private void buildSegmentMap(HSSDownload inDownload, Map<String, String> headers, Request inOrignalRequest)
   {
      if (headers == null)
      {
         HSSDownloadError error = new HSSDownloadError(8, "no headers received from CDN");
         error.addRequest(inOrignalRequest);
         addFailForDownload(inDownload, 16L, error);
         return;
      }
      long size = -1;
      for (Map.Entry<String, String> entry: headers.entrySet())
      {
         // The key is matched case-sensitively. If no header matches, size stays -1 and the check
         // below fails the download.
         if (entry.getKey().equals("Content-Length"))
         {
            try
            {
               size = Long.parseLong(entry.getValue());
            }
            catch (Exception e)
            {
               HSSDownloadError error = new HSSDownloadError(8, "invalid content-length: " + entry.getValue());
               error.addRequest(inOrignalRequest);
               error.addString("nserror_description", e.getMessage());
               addFailForDownload(inDownload, 16L, error);
               return;
            }
         }
      }

      if (size <= 0)
      {
         HSSDownloadError error = new HSSDownloadError(8, "invalid size for download: " + size);
         error.addRequest(inOrignalRequest);
         addFailForDownload(inDownload, 16L, error);
         return;
      }

      HSSLog.d("HSSDownloadManager", "download " + inDownload.getId() + " has a size of " + size);
      inDownload.setSize(size);

      // The 2 MiB floor limits a download to at most about 500 segments once it is large. For
      // example, 100 MiB gives 209715, which is raised to 2097152, so there are 50 segments.
      // 5,000,000,000 bytes gives 10,000,000-byte segments.
      long segmentSize = size/500;
      if (segmentSize < 2097152L)
      {
         segmentSize = 2097152L;
      }

      HSSDownloadPlaylist playlist = new HSSDownloadPlaylist();
      playlist.url = inDownload.getMainUrl();
      playlist.download = true;
      // Clearing first makes this single generated playlist the only one.
      inDownload.setPlaylists(null);
      inDownload.addPlaylist(playlist);

      FileOutputStream map = null;
      try
      {
         Uri uri = Uri.parse(inDownload.getMainUrl());
         String name = uri.getPath() + ((uri.getQuery() == null) ? "" : "?" + uri.getQuery());

         map = new FileOutputStream(joinPath(prepareDownloadFolder(inDownload), "r"));
         int segmentId = 0;
         long offset = 0;
         // Each segment adds 16 bytes to the "r" map file: its start offset, then its inclusive
         // end offset. The last segment takes the remainder. For example, 5242880 bytes with 2 MiB
         // segments gives 0-2097151, 2097152-4194303 and 4194304-5242879.
         while (size > 0)
         {
            writeLong(map, offset);
            long segmentSizeReal = Math.min(size, segmentSize);
            HSSDownloadSegment segment = new HSSDownloadSegment(name, segmentId);
            segment.rangeStart = offset;
            offset += segmentSizeReal;
            segment.rangeEnd = offset - 1;

            writeLong(map, segment.rangeEnd);

            size -= segmentSizeReal;
            playlist.addSegment(segment);
            segmentId++;
         }

         scheduleDownloadUpdate(inDownload);
         // These flags are set before submitDownload so it sees the map as built. Every failure in
         // this method is reported against flag 16.
         inDownload.setProperty(256L);
         inDownload.clearCurrent(16L);
         submitDownload(inDownload);
      }
      catch (Exception x)
      {
         HSSDownloadError error = new HSSDownloadError(3, "could not write map file");
         error.addRequest(inOrignalRequest);
         error.addString("nserror_description", x.getMessage());
         addFailForDownload(inDownload, 16L, error);
      }
      finally
      {
         if (map != null)
         {
            try { map.close(); } catch (IOException ioEx) { }
         }
      }
   }
}
