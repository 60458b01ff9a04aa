/*
 * Screen scale choices that the title view maps onto VideoView scale constants.
 */
package com.taltevan.base.dk_video;

public enum  VideoScaleType {
   SCALE_MATCH,
    SCALE_ADAPT,
    SCALE_CENTER,

}
