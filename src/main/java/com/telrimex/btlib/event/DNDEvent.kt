/*
 * Carries one nullable DND value, fixed at construction, so receivers must handle null.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.DND

class DNDEvent(val dnd:DND?){
}
