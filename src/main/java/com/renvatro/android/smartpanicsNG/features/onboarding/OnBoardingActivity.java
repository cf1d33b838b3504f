package com.renvatro.android.smartpanicsNG.features.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.binding.OnboardingBinding;
import app.pager.MainPagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import pageindicator.PageIndicatorView;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
/**
 * An activity that displays the onboarding pages and handles user interaction.
 */
public final class OnBoardingActivity extends AppCompatActivity {

    // ViewBinding instance used to access views defined in the layout.
    private OnboardingBinding binding;
    // Holds the current index of the displayed onboarding page.
    private int currentPage;
    // Back button reference.
    private ImageView backBtn;
    // Next button reference.
    private ImageView nextBtn;
    // Finish button reference.
    private ImageView finishBtn;
    // ViewPager2 reference for handling swipe gestures.
    private ViewPager2 viewPager;
    // Adapter for the ViewPager2.
    private MainPagerAdapter mAdapter;
    // Indicator view showing the current position.
    private PageIndicatorView indicator;
    // Lottie animation view.
    private LottieAnimationView lottie;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Call super to let Android do lifecycle work

        binding = OnboardingBinding.inflate(getLayoutInflater()); // Inflating binding

        setContentView(binding.getRoot()); // Setting content view to inflated binding root

        bindViews(); // Binding views to fields

        setupListeners(); // Setting up button listeners

        setupLottieColor(); // Setup coloring for LottieView

    } // End of onCreate

    // ------------------------------------------------------------------------
    // View Binding and initialization
    // ------------------------------------------------------------------------

    // Store references to all views.
    private void bindViews() {
        OnboardingBinding binding = this.binding; // Get our binding
        this.viewPager = binding.vpOnboarding; // ViewPager2 reference
        this.indicator = binding.pageIndicatorView; // PageIndicatorView reference
        this.mAdapter = new MainPagerAdapter(this); // Setup our pager adapter

        viewPager.setOffscreenPageLimit(3); // Keep neighbouring pages in memory
        viewPager.setAdapter(mAdapter); // Provide with pager adapter

        this.backBtn = binding.ivBack; // Back button
        this.nextBtn = binding.ivForward; // Next button
        this.finishBtn = binding.ivFinish; // Finish button for closing onboarding activity
        this.lottie = binding.lottie;

    } // End of bindViews

    // Wire up listeners (swipe + buttons)
    private void setupListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {

                // Update indicator
                indicator.setSelection(position);
                currentPage = position;

                switch (position) {
                    case 0:
                        applyFirstPageState();
                        break;
                    case 1:
                        applyMiddlePageState();
                        break;
                    case 2:
                        showLastPageState();
                        break;
                } // End of switch statement

            } // End of onPageSelected

        }); // End of registration page selected listener

        backBtn.setOnClickListener(v ->  {

            if (currentPage == 0) { // If currentPage is 1st elem
                finish(); // Finish onboarding activity
            }
            else { // Otherwise go to the previous page
                viewPager.setCurrentItem(currentPage - 1); // Go back to index -= 1
            }

        });

        nextBtn.setOnClickListener(v ->  {

           viewPager.setCurrentItem(currentPage + 1); // Go next to index += 1

        });

        finishBtn.setOnClickListener(v -> {
            Intent intent = new Intent(); // Setup our intent

            intent.putExtra("result", -1); // Put result to intent

            setResult(RESULT_OK, intent); // Set result for the calling activity

            finish(); // Finish onboarding activity
        });

    } // End of setupListeners

    // UI state for the first page.
    private void applyFirstPageState() {
        this.backBtn.setVisibility(View.VISIBLE); // Back button should be available
        this.nextBtn.setVisibility(View.VISIBLE); // Next button should be available
        this.finishBtn.setVisibility(View.GONE); // Finish button should not be available that time
        this.lottie.setVisibility(View.GONE);
    }

    private void applyMiddlePageState() {
        this.backBtn.setVisibility(View.VISIBLE); // Back button should be available that time
        this.nextBtn.setVisibility(View.VISIBLE); // Next button should be available that time
        this.finishBtn.setVisibility(View.GONE); // Finish button should not be available that time
        this.lottie.setVisibility(View.GONE);
    } // End of applyMiddlePageState

    private void showLastPageState() {
        this.backBtn.setVisibility(View.VISIBLE); // Back button should be available that time
        this.nextBtn.setVisibility(View.GONE); // Next button should not be available that time
        this.finishBtn.setVisibility(View.VISIBLE); // Finish button should be available that time
        this.lottie.setVisibility(View.VISIBLE);
    } // End of showLastPageState



    private void setupLottieColor(){
        int colorToApply = ContextCompat.getColor(this, R.color.flavored_app); // Getting color

        SimpleColorFilter colorFilter = new SimpleColorFilter(colorToApply); // Setup color filter with our color


        KeyPath keyPath = new KeyPath("**") ; // Selecting whole animation
        LottieValueCallback callback = new LottieValueCallback<>(colorFilter); // Value callback holding the color filter

        lottie.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback); // Applying color filter to our animation
    } // End of setupLottieColor

} // End of OnBoardingActivity
