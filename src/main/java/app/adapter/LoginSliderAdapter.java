/*
 * PagerAdapter for the login slider. Each page inflates item_login_slider, fills the body text and
 * image from the LoginSliderModel at that position, and adds itself to the container. The page
 * view is returned as its own key, which is why isViewFromObject compares by identity and
 * destroyItem removes that same object.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.idrive.elvinex.R;

import java.util.List;

import org.elvinex.models.LoginSliderModel;

public class LoginSliderAdapter extends PagerAdapter {
    public Activity _activity;
    public List<LoginSliderModel> models;

    // constructor
    public LoginSliderAdapter(Activity activity, List<LoginSliderModel> models) {
        this._activity = activity;
        this.models = models;
    }

    @Override
    public int getCount() {
        return this.models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity matching works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LoginSliderModel model = models.get(position);

        LayoutInflater inflater = LayoutInflater.from(_activity);
        // Inflated with attach set to false and then added to the container explicitly, since
        // instantiateItem must add the page itself.
        View viewLayout = inflater.inflate(R.layout.item_login_slider, container,
                false);

        TextView txtTitle = (TextView) viewLayout.findViewById(R.id.body);
        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.img);

        txtTitle.setText(model.body);
        imgDisplay.setImageResource(model.img);
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The key is cast to RelativeLayout before removal. Any exception here, from the cast
            // or the removal, is swallowed, and the view is then left in place.
            container.removeView((RelativeLayout) object);
        } catch (Exception e) {
        }
    }
}
