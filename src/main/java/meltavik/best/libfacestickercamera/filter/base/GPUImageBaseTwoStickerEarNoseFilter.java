/*
 * Holds sticker setters for a three-input filter: face slots with a size and a location, where the
 * first slot takes two locations, plus effect, camera, direction, eye-scale and sticker-scale
 * values. The bodies are all empty, so none of these calls has any effect unless a subclass
 * overrides it.
 */
package meltavik.best.libfacestickercamera.filter.base;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageBaseTwoStickerEarNoseFilter extends GPUImageThreeInputFilter {
    public  GPUImageBaseTwoStickerEarNoseFilter(String vertexShader,
                                                String fragmentShader){
        super(vertexShader,fragmentShader);

    }

    public void setFaceOne(float[] size,float[]location1,float[]location2){

    }
    public void setFaceThree(float[] size,float[]location){

    }
    public void setFaceFour(float[] size,float[]location){

    }
    public void setFaceTwo(float[] size,float[]location){

    }
    public void setIsEffect(boolean isEffect){

    }
    public void setIsBackRotate270(boolean isBackRotate270){

    }
    public void setIsFrontCamera(boolean isFrontCamera){

    }
    public void setDirection(float direction){

    }
    public void setEyeScale(float eyeScale){

    }
    public void setStickerScale(float sticker_scale){

    }
}
