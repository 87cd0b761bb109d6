package com.telrimex.watchmanager.ui

/**
 * As a const val it is inlined wherever it is used, so callers must be recompiled after a change.
 */
const val IS_GOOGLE_VERSION = false
