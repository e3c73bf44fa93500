package app.myfiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.idrive.elvinex.R;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import app.adapter.LoginSliderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.LoginSliderModel;



/**
 * Shows a fixed three-page slider with a dots indicator.
 */
public class LoginSliderFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_slider, container, false);
    }

    /**
     * The adapter is set on the ViewPager before the indicator is attached, because the indicator
     * builds its dots from the adapter's pages.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Initialize the ViewPager and the dots indicator
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        SpringDotsIndicator wormDotsIndicator = (SpringDotsIndicator) view.findViewById(R.id.worm_dots_indicator);

        // Create a list of slider items (model objects) to populate the slider pages
        List<LoginSliderModel> sliderModelList = new ArrayList<>();


        // Every page passes an empty string as its first argument. Only the text resource and the
        // image differ between pages.
        LoginSliderModel loginSliderModel1 = new LoginSliderModel(
                "",
                i0(R.string.img_group_text),
                R.drawable.img_group
        );
         LoginSliderModel loginSliderModel2 = new LoginSliderModel(
                "",
                i0(R.string.music_group_text),
                R.drawable.music_group
        );
         LoginSliderModel loginSliderModel3 = new LoginSliderModel(
                "",
                i0(R.string.video_group_text),
                R.drawable.video_group
        );

        // Add the model objects to the list
        sliderModelList.add(loginSliderModel1);
        // The order of the add calls decides the page order: images, then music, then video.
        sliderModelList.add(loginSliderModel2);
        sliderModelList.add(loginSliderModel3);

        // Create a LoginSliderAdapter for the list of slider models
        LoginSliderAdapter loginSliderAdapter = new LoginSliderAdapter(a1(), sliderModelList);

        // Set the ViewPager's adapter to the LoginSliderAdapter
        viewPager.setAdapter(loginSliderAdapter);

        // Connect the dots indicator with the ViewPager
        wormDotsIndicator.setViewPager(viewPager);
    }

}
