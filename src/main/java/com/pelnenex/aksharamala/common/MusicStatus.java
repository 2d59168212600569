/*
 * Mutable holder for one audio status string, which is null until set.
 */
package com.pelnenex.aksharamala.common;

public class MusicStatus {
  private String mStatus;

  public String getAudioStatus() {
    return mStatus;
  }

  public void setAudioStatus(String status) {
    this.mStatus = status;
  }

}
