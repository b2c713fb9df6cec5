/*
 * Defines the setters for a two-input sticker filter: four face slots that each take a size and a
 * location, plus effect, camera, direction, eye-scale, face-size, change-face and sticker-scale
 * values. All setter bodies are empty, so these calls do nothing unless a subclass overrides them.
 */
package meltavik.best.libfacestickercamera.filter.base;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public  class GPUImageBaseOneStickerEarNoseFilter extends GPUImageTwoInputFilter{
    public GPUImageBaseOneStickerEarNoseFilter(String vertexShader,
                                               String fragmentShader){
        super(vertexShader,fragmentShader);

      }

    public void setFaceOne(float[] size,float[]location){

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
    public void setFace_size(int face_size){

    }
    /**
     * Takes the change-face switch as a float rather than a boolean.
     */
    public void setIsChangeFace(float isChangeFace){

    }
    public void setStickerScale(float sticker_scale){

    }
}
