/*
 * Carries one nullable PersonCard, fixed at construction, so receivers must handle null.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.PersonCard

class PersonCardUpdateEvent(val personCard: PersonCard?) {
}
