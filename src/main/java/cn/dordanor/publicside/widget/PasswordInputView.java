/*
 * A numeric field capped at six characters that paints its own row of boxes and digits instead of
 * the default text rendering. It calls the listener whenever an edit leaves exactly six
 * characters. The constructor fixes the input type, the length cap, the hidden cursor and both
 * paints before any drawing happens.
 */
package cn.dordanor.publicside.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Code entry drawn as a row of boxes, one digit each; the listener hears the code once all boxes
 * are filled.
 */
public class PasswordInputView extends EditText {

    public interface InputListener {
        void onInputCompleted(String text);
    }

    /**
     * LENGTH sets the filter cap, the completion check and the number of cells drawn, so changing
     * it changes all three together.
     */
    private static final int LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputListener inputListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(0xFFBDBDBD);
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * May be null; onTextChanged checks for null before each call.
     */
    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every edit that ends at exactly LENGTH characters, so deleting a digit and
        // typing it again fires the listener a second time.
        if (text.length() == LENGTH && inputListener != null) {
            inputListener.onInputCompleted(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 600 px wide view gives 100 px cells; box i spans i*100+4 to (i+1)*100-4,
        // which leaves an 8 px gap between neighbours.
        float box = getWidth() / (float) LENGTH;
        float h = getHeight();
        textPaint.setTextSize(h * 0.5f);
        String text = getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * box + 4, 4, (i + 1) * box - 4, h - 4, boxPaint);
            if (i < text.length()) {
                // ascent() is negative, so subtracting half of descent+ascent from the mid-height
                // puts the glyph's centre on the box's centre line.
                canvas.drawText(text.substring(i, i + 1), i * box + box / 2, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
