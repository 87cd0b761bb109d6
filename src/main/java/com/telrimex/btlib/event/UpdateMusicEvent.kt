/*
 * Carries a nullable ArrayList of Music entries, so receivers must check for null before
 * iterating.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.Music

class UpdateMusicEvent(val musicList:ArrayList<Music>?) {
}
