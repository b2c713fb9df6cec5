/*
 * Holds named int constants in the nested ShaderResources class; some are initialized inline, and
 * nine are blank finals assigned in a static block.
 */
package com.miribex.effects;

public final class EffectResources
{

    public static final class ShaderResources
    {

        /**
         * Inline values are compile-time constants copied into the classes that read them, so
         * editing one means recompiling those classes.
         */
        public static final int acnebinaryimage_fragment_shader = 0x7f070000;
        public static final int acnehighpassimage_fragment_shader = 0x7f070001;
        /**
         * Blank finals like this one get their value in the static block, so readers fetch them at
         * run time and cannot use them as switch case labels.
         */
        public static final int beauty_black_shader;
        public static final int beauty_white_shader;

        public static final int colorbinaryimage_fragment_shader = 0x7f07001d;
        public static final int compute_face_region = 0x7f07001e;
        public static final int enlarge_eyes;
        public static final int enlarge_eyes_params;

        public static final int fill_hair_color = 0x7f070028;
        public static final int fill_hair_color_params = 0x7f070029;
        public static final int lighteye_fragment_shader;
        public static final int lipcolor_fragment_shader = 0x7f07002d;
        public static final int luminancethreshold_fragmen_shader = 0x7f07002e;
        public static final int megviifacepp_0_5_2_model = 0x7f07002f;
        public static final int remove_acne;
        public static final int removebrow_fragment_shader = 0x7f070032;
        public static final int slimface_fragment_shader;
        public static final int slimface_params;
        public static final int smoothskin_fragment_shader = 0x7f070038;
        public static final int wipeblack_fragment_shader;

        /**
         * Runs once when the class is initialized, before any field is read, and assigns each
         * blank final exactly once.
         */
        static
        {
            beauty_black_shader = 0x7f070004;
            beauty_white_shader = 0x7f070006;
            enlarge_eyes = 0x7f070020;
            enlarge_eyes_params = 0x7f070021;
            lighteye_fragment_shader = 0x7f07002c;
            remove_acne = 0x7f070031;
            slimface_fragment_shader = 0x7f070034;
            slimface_params = 0x7f070035;
            wipeblack_fragment_shader = 0x7f07003c;
        }

        public ShaderResources()
        {
        }
    }
}
