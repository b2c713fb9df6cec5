/*
 * Provides the same facial-point and region-size setters as the three-input change-face base, but
 * on a two-input filter, with an added face-size setter. Every method body is empty, so setting
 * eye, nose, chin or face-edge points on this type alone has no effect; the values reach a shader
 * only through a subclass override.
 */
package meltavik.best.libfacestickercamera.filter.base;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageBaseOneStickerFaceFilter extends GPUImageTwoInputFilter {
    /**
     * Passes both shader sources straight to the two-input parent.
     */
    public GPUImageBaseOneStickerFaceFilter(String vertexShader,
                                            String fragmentShader){
        super(vertexShader,fragmentShader);

    }
    public void  setP_eyea(float[]location){

    }
    public void setP_eyeb(float[] location){

    }
    public void  setP_chin(float[]location){

    }
    public void  setP_nose(float[]location){

    }
    public void  setP_faceleft(float[]location){

    }
    public void  setP_faceright(float[]location){

    }
    public void  setP_chinleft(float[]location){

    }
    public void  setP_chinleft_u(float[]location){

    }
    public void  setP_chinright(float[]location){

    }
    public void  setP_chinright_u(float[]location){

    }
    public void setP_facelf_size(float size){

    }
    public void setP_chinlf_size(float size){

    }
    public void setP_chinulf_size(float size){

    }
    public void setP_chin_size(float size){

    }
    public void setIsEffect(boolean isEffect){

    }
    public void setIsBackRotate270(boolean isBackRotate270){

    }
    public void setIsFrontCamera(boolean isFrontCamera){

    }
    public void setFace_size(int face_size){

    }
}
