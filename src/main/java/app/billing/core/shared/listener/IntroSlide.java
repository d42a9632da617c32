package app.billing.core.shared.listener;

/**
 * One page of the intro: a title, a short text and a picture.
 */
public class IntroSlide {
    public String title;
    public String description;
    /**
     * Drawable resource id, passed to ImageView.setImageResource.
     */
    public int imageRes;

    public IntroSlide(String title, String description, int imageRes) {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }
}
