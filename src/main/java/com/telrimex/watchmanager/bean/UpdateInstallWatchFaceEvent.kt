package com.telrimex.watchmanager.bean

import java.util.ArrayList

/**
 * Event carrying the installed watch faces; the list may be null.
 */
class UpdateInstallWatchFaceEvent(val watchFaceIds : ArrayList<WatchInstallFace>?)
