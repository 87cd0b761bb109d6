/*
 * Carries a nullable ArrayList of EBook entries, so receivers must check for null before
 * iterating.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.EBook

class UpdateEbookEvent (val ebookList:ArrayList<EBook>?){
}
