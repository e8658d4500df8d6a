/*
 * Plain holder of one text box's settings: every field is private storage changed only by its
 * setter, with no checks, so each value stays exactly as the caller set it. Numbers start at zero
 * and strings at null until set. Nothing here ties the fields together, so keeping them consistent
 * is left to the code that fills and reads the object.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

/**
 * What the text editor screen returns for one text box: its place, size, text and look. The
 * editor fills it and hands it to StickerTextView.
 */
public class TextInfo {
    /**
     * Place and size are whole numbers, and nothing here keeps width or height positive.
     */
    private int posX, posY, width, height;
    /**
     * Both stay null until their setters run, so a fresh object gives null text and font name.
     */
    private String text, fontName;
    private int textColor, textColorPos, textAlpha;
    /**
     * Shadow, background and gradient settings are stored exactly as passed, with no range checks.
     */
    private int shadowColor, shadowProg, bgColor, bgAlpha, bgCornerProg, gradientPos;
    private String bgDrawable;
    private float rotation;

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColorPos() {
        return textColorPos;
    }

    public void setTextColorPos(int textColorPos) {
        this.textColorPos = textColorPos;
    }

    /** Opacity of the text in percent, 0 to 100. */
    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * Stores the value as given; nothing here holds it to the 0 to 100 range that the getter's
     * comment names, so the caller must keep it there.
     */
    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        // Rotation is the only fractional setting; it is stored as given, with no wrap to a set
        // range.
        this.rotation = rotation;
    }

    public void setBgCornerProg(int bgCornerProg) {
        this.bgCornerProg = bgCornerProg;
    }

    public void setGradientPos(int gradientPos) {
        this.gradientPos = gradientPos;
    }
}
