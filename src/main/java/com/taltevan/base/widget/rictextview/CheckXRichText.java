/*
 * Rich-text label with tappable pictures, built in two stages. text() parses the HTML, and for
 * each picture a Glide request is started and an empty placeholder is returned at once. Each
 * placeholder is then covered by an ImageClickSpan that shares the one list of picture URLs. When
 * a bitmap arrives, its callback sets the placeholder's size and sets the text again so the layout
 * makes room for it. onTouchEvent uses the current layout to find the span under the finger and
 * reports the tap instead of letting CheckBox toggle.
 */
package com.taltevan.base.widget.rictextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * CheckBox whose label is rich text: text(String) renders the HTML of a question option, and each
 * picture in it is fetched and put in place once it arrives (scaled by the screen density, no
 * wider than the label). A tap on a picture goes to the Callback instead of toggling the box.
 */
public class CheckXRichText extends CheckBox {

    /**
     * Receiver of picture taps; it may be null, in which case a tap on a picture is consumed and
     * nothing is reported.
     */
    private Callback callback;

    public CheckXRichText(Context context) {
        super(context);
    }

    public CheckXRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckXRichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this so that callback(...) and text(...) can be chained; it must be set before a tap
     * for that tap to be reported.
     */
    public CheckXRichText callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void text(String html) {
        // Filled by the ImageGetter while fromHtml parses, one entry per picture in the order the
        // parser meets them; every span of this text keeps this same list.
        final List<String> imageUrls = new ArrayList<>();
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                imageUrls.add(source);
                return loadImage(source);
            }
        }, null));
        // The spans are read back after parsing because only then do they exist; each index i
        // becomes the position reported for that span.
        ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            // The click span is laid over exactly the range of the image span and holds the same
            // placeholder drawable, so its hit test follows the picture's bounds once they are
            // set.
            text.setSpan(new ImageClickSpan(imageSpans[i].getDrawable(), imageUrls, i),
                    text.getSpanStart(imageSpans[i]), text.getSpanEnd(imageSpans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /**
     * Returns immediately with a zero-sized placeholder; the picture only takes up room after
     * onResourceReady sets its bounds and re-lays the text.
     */
    private Drawable loadImage(String url) {
        final UrlDrawable drawable = new UrlDrawable();
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Bitmap pixels are scaled by density. For example, 300x200 at density 2 becomes
                // 600x400, and with 500 px of room it is capped to 500 wide and 400*500/600 = 333
                // high, keeping the aspect ratio.
                float density = getResources().getDisplayMetrics().density;
                int width = (int) (resource.getWidth() * density);
                int height = (int) (resource.getHeight() * density);
                // The room is the view width minus the compound paddings (including the check
                // mark). Before the view is measured this is not positive, so no cap applies.
                int maxWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // Both the inner BitmapDrawable and the placeholder get the same bounds: the
                // placeholder's bounds size the span in the layout, and the inner bounds decide
                // where the bitmap draws.
                drawable.image = new BitmapDrawable(getResources(), resource);
                drawable.image.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                // lays the text out again with the picture's size
                setText(getText());
            }
        });
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit is checked on every event, not only on ACTION_UP, so the whole gesture over a
        // picture is consumed and the CheckBox never sees a click there.
        ImageClickSpan span = imageSpanAt(event);
        if (span != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                span.onClick(this);
            }
            // Returning true on ACTION_DOWN is what keeps the following events coming to this
            // view.
            return true;
        }
        // Touches outside any picture keep the normal CheckBox behaviour, including toggling.
        return super.onTouchEvent(event);
    }

    private ImageClickSpan imageSpanAt(MotionEvent event) {
        // Before the first layout, or when the text holds no spans, no picture can be hit.
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // The touch is moved into the layout's coordinates: total padding removes the button and
        // padding area, and scroll adds back the scrolled offset.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        // Touches above or below the laid-out text are rejected before getLineForVertical, which
        // would otherwise clamp them onto the first or last line.
        if (y < 0 || y >= layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        Spanned text = (Spanned) getText();
        // Only spans overlapping the touched line are tested; a picture is hit when x falls within
        // [start x, start x + placeholder width), so a picture that has not loaded yet (width 0)
        // is never hit.
        for (ImageClickSpan span : text.getSpans(layout.getLineStart(line), layout.getLineEnd(line), ImageClickSpan.class)) {
            float left = layout.getPrimaryHorizontal(text.getSpanStart(span));
            if (x >= left && x < left + span.image.getBounds().width()) {
                return span;
            }
        }
        return null;
    }

    /**
     * Marks a picture of the text; a tap on it goes to the callback.
     */
    private class ImageClickSpan extends ClickableSpan {
        /**
         * The placeholder from loadImage, whose bounds serve as this span's hit area.
         */
        final Drawable image;
        final List<String> imageUrls;
        final int position;

        ImageClickSpan(Drawable image, List<String> imageUrls, int position) {
            this.image = image;
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // The URL list and index are handed over as stored.
            if (callback != null) {
                callback.onImageClick(imageUrls, position);
            }
        }
    }

    /**
     * Stands in for a picture until it is loaded; empty until then.
     */
    private static class UrlDrawable extends Drawable {
        /**
         * Null until the bitmap arrives; draw() draws nothing while it is null.
         */
        Drawable image;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the placeholder may draw nothing at all, or draw a bitmap with
            // transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Implemented by the screen that shows the option, which decides what to do with the tapped
     * picture.
     */
    public interface Callback {
        /**
         * A picture of the text was tapped: all picture URLs of the text, and the tapped one's index.
         */
        void onImageClick(List<String> imageUrls, int position);
    }
}
