/* Stand-in for the rating-dialog library's listener (see RatingDialog.kt), under the app's shortened name. */
package sa

interface b_2 {
    /** Positive, without a comment. */
    fun e(rate: Int)
    /** Positive, with a comment. */
    fun j(rate: Int, comment: String)
    /** Negative. */
    fun g()
    /** Neutral: remind later. */
    fun h()
}
