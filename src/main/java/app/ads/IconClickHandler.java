/*
 * Click listener for an IconView's image: it records the click on the bound ad, then calls the
 * view's IconClickListener if one was given.
 */
package app.ads;

import android.view.View;

class IconClickHandler implements View.OnClickListener {
    final IconView owner;

    IconClickHandler(IconView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SelfIconManager.getInstance().onIconClicked(owner.ad);

        if(owner.iconClickListener != null){
            owner.iconClickListener.iconClick();
        }
    }
}
