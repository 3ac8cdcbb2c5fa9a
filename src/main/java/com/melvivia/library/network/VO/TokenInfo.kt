/*
 * Reply body carrying a single token string that starts out empty.
 */
package com.melvivia.library.network.VO

class TokenInfo {
    var token: String = ""
}
