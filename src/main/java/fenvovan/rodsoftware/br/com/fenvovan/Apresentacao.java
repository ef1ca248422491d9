/*
 * Shows a swipeable sequence of eight full-screen slide images. onCreate hides the action bar and
 * soft keyboard, inflates the layout and hands the image array to a TutorialPagerAdapter attached
 * to the ViewPager.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TutorialPagerAdapter;

import rodsoftware.br.com.fenvovan.R;

public class Apresentacao extends AppCompatActivity {

    /**
     * Drawable ids in display order: the adapter receives this array, so adding, removing or
     * reordering entries changes the slides shown.
     */
    private int[] slideImages = {
            R.mipmap.apresentacao_01,
            R.mipmap.apresentacao_02,
            R.mipmap.apresentacao_03,
            R.mipmap.apresentacao_04,
            R.mipmap.apresentacao_05,
            R.mipmap.apresentacao_06,
            R.mipmap.apresentacao_07,
            R.mipmap.apresentacao_08
    };

    @Override
    protected void onCreate (Bundle savedInstanceState){
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apresentacao);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager_Apresentacao);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, slideImages, this, this);
        viewPager.setAdapter(adapter);

    }
}
