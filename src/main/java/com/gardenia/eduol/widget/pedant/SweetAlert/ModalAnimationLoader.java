/*
 * Loads an animation resource by id, such as the dialog's enter animation, by passing the call
 * straight to the platform's AnimationUtils.
 */
package com.gardenia.eduol.widget.pedant.SweetAlert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 加载弹窗动画资源（如 R.anim.modal_in）
 */
public class ModalAnimationLoader {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
