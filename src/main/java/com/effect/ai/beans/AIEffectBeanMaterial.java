package com.effect.ai.beans;

import java.io.Serializable;

/**
 * One AI effect: its name and group, the service type it is processed with, how many faces the
 * photo needs, and the largest photo area (width x height) the service takes. The effect list reads
 * these from assets/ai/effects.json by their field names.
 */
public class AIEffectBeanMaterial implements Serializable {
    private String name;
    private String group_name;
    private String uniqid;
    private String ai_type;
    private int ai_face_num;
    private int ai_output_scale;
    private int ai_request_area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getAi_type() {
        return ai_type;
    }

    public void setAi_type(String ai_type) {
        this.ai_type = ai_type;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    public void setAi_face_num(int ai_face_num) {
        this.ai_face_num = ai_face_num;
    }

    public void setAi_output_scale(int ai_output_scale) {
        this.ai_output_scale = ai_output_scale;
    }

    /** 0: no limit. */
    public int getAi_request_area() {
        return ai_request_area;
    }

    public void setAi_request_area(int ai_request_area) {
        this.ai_request_area = ai_request_area;
    }
}
