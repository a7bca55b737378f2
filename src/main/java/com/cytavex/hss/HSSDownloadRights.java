/*
 * Carries a download's license rights (a play count, optional start and end times, the content id,
 * and whether the rights change after first play) and checks their validity against the time from
 * HSSClockManager.
 */
package com.cytavex.hss;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HSSDownloadRights implements Serializable {
   private static final long serialVersionUID = 2480488014252735898L;
   /**
    * -1 is the unset value for the count and both dates; isValid treats a negative date as no
    * bound and treats only a count of exactly 0 as exhausted.
    */
   private int mCount = -1;
   private String mContentId = null;
   private long mEndDate = -1L;
   private long mStartDate = -1L;
   private boolean mWillChangeAfterPlay = false;

   public HSSDownloadRights(int mCount, long mStartDate, long mEndDate, String mContentId, boolean mWillChangeAfterPlay) {
      this.mCount = mCount;
      this.mStartDate = mStartDate;
      this.mEndDate = mEndDate;
      this.mContentId = mContentId;
      this.mWillChangeAfterPlay = mWillChangeAfterPlay;
   }

   public String getContentId() {
      return this.mContentId;
   }

   public int getCount() {
      return this.mCount;
   }

   public long getEndDate() {
      return this.mEndDate;
   }

   public long getStartDate() {
      return this.mStartDate;
   }

   public boolean isValid() {
      boolean valid = true;

      long now;
      try {
         now = HSSClockManager.getInstance().getCurrentTime();
      } catch (Exception ignored) {
         // without a trusted clock the dates cannot be checked, only the count is
         return this.mCount != 0;
      }

      // Validity needs a nonzero count, a start time already passed and an end time still ahead;
      // for example, start 1000, end 5000 and now 3000 give true, while now 6000 fails the end
      // check and falls through to false.
      if(this.mCount != 0) {
         long startDate = this.mStartDate;
         if(startDate < 0L || startDate < now) {
            long endDate = this.mEndDate;
            if(endDate < 0L || endDate > now) {
               return true;
            }
         }
      }

      valid = false;
      return valid;
   }

   @Override
   public String toString() {
      DateFormat dateFormat = DateFormat.getDateTimeInstance();
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      // Both dates print in GMT, so an unset -1 date formats as one millisecond before the epoch;
      // the valid line calls isValid and so reads the clock.
      return (new StringBuffer()).append("count : ").append(this.mCount).append("\n").append("start date : ").append(dateFormat.format(new Date(this.mStartDate))).append("\n").append("end date : ").append(dateFormat.format(new Date(this.mEndDate))).append("\n").append("will change after play : ").append(this.mWillChangeAfterPlay).append("\n").append("content id is : ").append(this.mContentId).append("\n").append("valid : ").append(this.isValid()).append("\n").toString();
   }

   public boolean willChangeAfterFirstPlay() {
      return this.mWillChangeAfterPlay;
   }
}
