/*
 * Bundles an evaluation's rec_id, scores, message, anonymity flag and image as read-only strings.
 */
package com.alriro.xuexuehuihui.bean

class EvaluationRequestBean(rec_id: String, scores: String, message: String, isanonymous: String, image: String) {
    val rec_id = rec_id
    val scores = scores
    val message = message
    val isanonymous = isanonymous
    val image = image
}
