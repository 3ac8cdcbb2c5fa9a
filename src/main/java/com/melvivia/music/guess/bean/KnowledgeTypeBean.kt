/*
 * Immutable id, title and integer icon holder with data-class equality and copy.
 */
package com.melvivia.music.guess.bean

data class KnowledgeTypeBean constructor(val id: Int, val title: String, val icon: Int)
