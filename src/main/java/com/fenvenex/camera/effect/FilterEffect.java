/*
 * Pairs a display name with a GPUImageFilterTools filter type and a purchased flag, which
 * GalleryFilterAdapter reads to decide whether a row shows its badge.
 */
package com.fenvenex.camera.effect;

import com.fenvenex.camera.GPUImageFilterTools;

public class FilterEffect {
    private GPUImageFilterTools.FilterType type;
    private String name;
    private boolean purchased;
    /**
     * Sets purchased to true, so no badge is shown for this effect.
     */
    public FilterEffect(String name, GPUImageFilterTools.FilterType type){
        this.type = type;
        this.name = name;
        purchased = true;
    }

    public FilterEffect(String name, GPUImageFilterTools.FilterType type,boolean purchased){
        this.type = type;
        this.name = name;
        this.purchased = purchased;
    }


    public GPUImageFilterTools.FilterType getType() {
        return type;
    }

    public String getName(){
        return name;
    }

    public boolean isPurchased(){
        return purchased;
    }
}
