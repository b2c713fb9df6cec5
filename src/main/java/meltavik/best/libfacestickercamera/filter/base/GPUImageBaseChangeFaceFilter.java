/*
 * Declares the setters a three-input face-reshaping filter offers: named facial point locations,
 * four region sizes, and effect and camera-orientation flags. Every setter here has an empty body,
 * so calling one on this type itself changes nothing; a subclass has to override a setter for its
 * value to reach the shader.
 */
package meltavik.best.libfacestickercamera.filter.base;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageBaseChangeFaceFilter extends GPUImageThreeInputFilter {
    /**
     * Hands both shader sources to the three-input parent unchanged.
     */
    public  GPUImageBaseChangeFaceFilter(String vertexShader,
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
}
