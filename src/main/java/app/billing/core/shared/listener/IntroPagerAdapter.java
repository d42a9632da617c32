/*
 * The pager asks for one page per position up to the slide count. Each page is built on demand,
 * added to the container and later removed, and the page view itself serves as the key object.
 */
package app.billing.core.shared.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.mb.sp.cableguyV2.R;

import java.util.List;

/**
 * Shows the intro slides in IntroActivity's ViewPager, one layout_intro_slide page per slide.
 */
public class IntroPagerAdapter extends PagerAdapter {
    public Context context;
    public List<IntroSlide> slides;

    public IntroPagerAdapter(Context context, List<IntroSlide> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attach set to false; the page is added to the container once, by the
        // addView below.
        View page = LayoutInflater.from(context).inflate(R.layout.layout_intro_slide, container, false);
        TextView title = page.findViewById(R.id.intro_title);
        TextView description = page.findViewById(R.id.intro_description);
        ImageView image = page.findViewById(R.id.intro_img);

        title.setText(slides.get(position).title);
        description.setText(slides.get(position).description);
        image.setImageResource(slides.get(position).imageRes);

        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    /**
     * Matches because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }
}
