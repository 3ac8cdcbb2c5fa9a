/*
 * Holds one integer, what, fixed at construction and never changed afterwards.
 */
package com.melvivia.library.constant

class BusMessage(val what: Int)
