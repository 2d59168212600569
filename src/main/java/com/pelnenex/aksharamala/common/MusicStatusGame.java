/*
 * The same single audio status holder as MusicStatus, kept as a separate type; null until set.
 */
package com.pelnenex.aksharamala.common;

public class MusicStatusGame {
  private String mStatus;

  public String getAudioStatus() {
    return mStatus;
  }

  public void setAudioStatus(String status) {
    this.mStatus = status;
  }

}
