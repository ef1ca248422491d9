/*
 * Supplies tutorial pages to a ViewPager, one per image resource. Each page is built in code as a
 * white vertical layout, with the image filling the free space and a close button beneath it. The
 * pager calls instantiateItem to build and attach a page, matches it by identity in
 * isViewFromObject, and removes it in destroyItem. Taps on the image or the button act through the
 * hosting activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Apresentacao;
import fenvovan.rodsoftware.br.com.fenvovan.CadastrarClientes;
import fenvovan.rodsoftware.br.com.fenvovan.CadastrarProdutos;

public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] images;
    private Activity activity;
    private Apresentacao apresentacao;

    public TutorialPagerAdapter(Context context, int[] images, Activity activity,Apresentacao apresentacao){
        super();
        this.context=context;
        this.images=images;
        this.activity=activity;
        this.apresentacao=apresentacao;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The object returned by instantiateItem is the page view itself, so plain reference
        // equality is enough.
        return arg0 == (arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LinearLayout linearLayout=new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params=new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        linearLayout.setLayoutParams(params);
        // The page must be added to the container here, because the pager only gets back the
        // object and does not attach it.
        container.addView(linearLayout);

        ImageView imageView = new ImageView(this.context);
        // A height of 0 with weight 1 lets the image take all the vertical space left after the
        // button.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        imageView.setImageResource(this.images[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        linearLayout.addView(imageView);

        Button btnFechar=new Button(this.context);
        btnFechar.setText("FECHAR, NÃO QUERO VER AS AULAS");
        linearLayout.addView(btnFechar);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                    // Tapping the image on the first page opens client registration, on the second
                    // opens product registration, and on the eighth closes the activity; taps on
                    // any other page do nothing.
                    if ((position+1) ==1) {
                        Intent act = new Intent(context, CadastrarClientes.class);
                        activity.startActivity(act);
                    }
                    if ((position+1) ==2) {
                        Intent act = new Intent(context, CadastrarProdutos.class);
                        activity.startActivity(act);
                    }
                    if ((position+1) ==8) {
                        activity.finish();
                    }
                }
            });

        return linearLayout;

    }



}
