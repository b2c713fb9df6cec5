/*
 * Wraps one flat float array of alternating X and Y values and hands out single points from it as
 * two-element arrays. A caller first stores the array with setPoints, then reads points either by
 * number through getPoint, which dispatches to one of 107 numbered getters, or by calling a
 * numbered getter directly. Each numbered getter owns one cached two-element array that it
 * allocates on first use and refills from the flat array on every call, so both access paths for
 * the same number return the same object. Point N needs the flat array to hold at least 2N+2
 * values.
 */
package com.miribex.prettycamera.entities;

/**
 * Holds no copy of the coordinates: all reads go to whatever array setPoints last stored, and the
 * 107 cached pairs are only output buffers reused across calls. A new instance has no array until
 * setPoints runs, so any getter called before then dereferences null and throws
 * NullPointerException.
 */
public class FacePoints {

    /**
     * X, Y, ..
     */
    private float[] mPoints;

    /**
     * Stores the caller's array reference as the source for every later point read. Because only
     * the reference is kept, later writes by the caller into that same array show up on the next
     * getter call. Passing a different array switches all getters over to it without touching the
     * cached pairs. Passing null makes every later getter throw NullPointerException when it reads
     * the array.
     */
    public void setPoints(float[] mPoints) {
        // The parameter shadows the field, so the this qualifier is required; without it the
        // assignment would write the parameter to itself and the field would stay unset.
        this.mPoints = mPoints;
    }

    /**
     * Maps a point number to its numbered getter, so point i is read from array slots 2*i and
     * 2*i+1. Valid numbers run from 0 to 106. Anything else, including negatives, falls through
     * the switch and yields null rather than throwing, so callers looping over points must check
     * for null or stay inside that range. For a valid number the result is the same shared array
     * the numbered getter returns.
     */
    public float[] getPoint(int i) {
        // Each case returns directly, so no case falls through into the next; a case without its
        // return would run on into the following getter.
        switch (i) {
            // Example: getPoint(0) returns the pair filled from mPoints[0] and mPoints[1], the
            // first X and Y in the flat array.
            case 0:return getPoint0();
            case 1:return getPoint1();
            case 2:return getPoint2();
            case 3:return getPoint3();
            case 4:return getPoint4();
            case 5:return getPoint5();
            case 6:return getPoint6();
            case 7:return getPoint7();
            case 8:return getPoint8();
            case 9:return getPoint9();
            case 10:return getPoint10();
            case 11:return getPoint11();
            case 12:return getPoint12();
            case 13:return getPoint13();
            case 14:return getPoint14();
            case 15:return getPoint15();
            case 16:return getPoint16();
            case 17:return getPoint17();
            case 18:return getPoint18();
            case 19:return getPoint19();
            case 20:return getPoint20();
            case 21:return getPoint21();
            case 22:return getPoint22();
            case 23:return getPoint23();
            case 24:return getPoint24();
            case 25:return getPoint25();
            case 26:return getPoint26();
            case 27:return getPoint27();
            case 28:return getPoint28();
            case 29:return getPoint29();
            case 30:return getPoint30();
            case 31:return getPoint31();
            case 32:return getPoint32();
            case 33:return getPoint33();
            case 34:return getPoint34();
            case 35:return getPoint35();
            case 36:return getPoint36();
            case 37:return getPoint37();
            case 38:return getPoint38();
            case 39:return getPoint39();
            case 40:return getPoint40();
            case 41:return getPoint41();
            case 42:return getPoint42();
            case 43:return getPoint43();
            case 44:return getPoint44();
            case 45:return getPoint45();
            case 46:return getPoint46();
            case 47:return getPoint47();
            case 48:return getPoint48();
            case 49:return getPoint49();
            // Example: getPoint(50) calls getPoint50, which copies mPoints[100] and mPoints[101];
            // the slot index is twice the case number for X and one more for Y.
            case 50:return getPoint50();
            case 51:return getPoint51();
            case 52:return getPoint52();
            case 53:return getPoint53();
            case 54:return getPoint54();
            case 55:return getPoint55();
            case 56:return getPoint56();
            case 57:return getPoint57();
            case 58:return getPoint58();
            case 59:return getPoint59();
            case 60:return getPoint60();
            case 61:return getPoint61();
            case 62:return getPoint62();
            case 63:return getPoint63();
            case 64:return getPoint64();
            case 65:return getPoint65();
            case 66:return getPoint66();
            case 67:return getPoint67();
            case 68:return getPoint68();
            case 69:return getPoint69();
            case 70:return getPoint70();
            case 71:return getPoint71();
            case 72:return getPoint72();
            case 73:return getPoint73();
            case 74:return getPoint74();
            case 75:return getPoint75();
            case 76:return getPoint76();
            case 77:return getPoint77();
            case 78:return getPoint78();
            case 79:return getPoint79();
            case 80:return getPoint80();
            case 81:return getPoint81();
            case 82:return getPoint82();
            case 83:return getPoint83();
            case 84:return getPoint84();
            case 85:return getPoint85();
            case 86:return getPoint86();
            case 87:return getPoint87();
            case 88:return getPoint88();
            case 89:return getPoint89();
            case 90:return getPoint90();
            case 91:return getPoint91();
            case 92:return getPoint92();
            case 93:return getPoint93();
            case 94:return getPoint94();
            case 95:return getPoint95();
            case 96:return getPoint96();
            case 97:return getPoint97();
            case 98:return getPoint98();
            case 99:return getPoint99();
            case 100:return getPoint100();
            case 101:return getPoint101();
            case 102:return getPoint102();
            case 103:return getPoint103();
            case 104:return getPoint104();
            case 105:return getPoint105();
            // 106 is the highest number handled, so reading every point needs a flat array of
            // 2*107 = 214 floats; a shorter array makes the higher cases throw
            // ArrayIndexOutOfBoundsException.
            case 106:return getPoint106();
        }
        // Reached only when i is outside 0 to 106. For example, getPoint(107) or getPoint(-1) both
        // end here and return null without reading the flat array, so no index exception is raised
        // for those.
        return null;
    }

    /**
     * Output buffer for point 0, null until getPoint0 first runs and then kept for the life of the
     * object; each mPointN field in this class plays the same role for its own number.
     */
    private float[] mPoint0;

    /**
     * Returns point 0 as {X, Y} taken from the first two floats of the flat array. After the first
     * call the method builds nothing new: it overwrites the cached pair with the current values
     * and hands back that same object.
     */
    public float[] getPoint0() {
        // Lazy allocation means a pair array exists only for points that have been read at least
        // once. The null check runs on every call, but after the first call this branch is
        // skipped.
        if (mPoint0 == null) {
            mPoint0 = new float[2];
        }
        // Values are re-read on every call instead of once at allocation, so a pair always
        // reflects the array last passed to setPoints and its current contents.
        mPoint0[0] = mPoints[0];
        mPoint0[1] = mPoints[1];
        // Callers receive the shared buffer, not a copy. A reference kept from an earlier call
        // changes when this getter runs again. Writes into the returned array alter only the
        // buffer, which the next call overwrites, and never reach the flat array. Copy the two
        // values out if they must survive another read.
        return this.mPoint0;
    }

    private float[] mPoint1;

    /**
     * Point 1 reads slots 2 and 3. With setPoints({10, 20, 30, 40}) this returns {30, 40}, while
     * getPoint2 on that same four-value array throws ArrayIndexOutOfBoundsException at slot 4.
     */
    public float[] getPoint1() {
        if (mPoint1 == null) {
            mPoint1 = new float[2];
        }
        mPoint1[0] = mPoints[2];
        mPoint1[1] = mPoints[3];
        return this.mPoint1;
    }

    private float[] mPoint2;

    public float[] getPoint2() {
        if (mPoint2 == null) {
            mPoint2 = new float[2];
        }
        mPoint2[0] = mPoints[4];
        mPoint2[1] = mPoints[5];
        return this.mPoint2;
    }

    private float[] mPoint3;

    public float[] getPoint3() {
        if (mPoint3 == null) {
            mPoint3 = new float[2];
        }
        mPoint3[0] = mPoints[6];
        mPoint3[1] = mPoints[7];
        return this.mPoint3;
    }

    private float[] mPoint4;

    /**
     * Different numbers use different buffers, so the results of getPoint3 and getPoint4 can be
     * held at the same time without affecting each other; only two reads of the same number share
     * an object.
     */
    public float[] getPoint4() {
        if (mPoint4 == null) {
            mPoint4 = new float[2];
        }
        mPoint4[0] = mPoints[8];
        mPoint4[1] = mPoints[9];
        return this.mPoint4;
    }

    private float[] mPoint5;

    public float[] getPoint5() {
        if (mPoint5 == null) {
            mPoint5 = new float[2];
        }
        mPoint5[0] = mPoints[10];
        mPoint5[1] = mPoints[11];
        return this.mPoint5;
    }

    private float[] mPoint6;

    public float[] getPoint6() {
        if (mPoint6 == null) {
            mPoint6 = new float[2];
        }
        mPoint6[0] = mPoints[12];
        mPoint6[1] = mPoints[13];
        return this.mPoint6;
    }

    private float[] mPoint7;

    public float[] getPoint7() {
        if (mPoint7 == null) {
            mPoint7 = new float[2];
        }
        mPoint7[0] = mPoints[14];
        mPoint7[1] = mPoints[15];
        return this.mPoint7;
    }

    private float[] mPoint8;

    public float[] getPoint8() {
        if (mPoint8 == null) {
            mPoint8 = new float[2];
        }
        mPoint8[0] = mPoints[16];
        mPoint8[1] = mPoints[17];
        return this.mPoint8;
    }

    private float[] mPoint9;

    public float[] getPoint9() {
        if (mPoint9 == null) {
            mPoint9 = new float[2];
        }
        mPoint9[0] = mPoints[18];
        mPoint9[1] = mPoints[19];
        return this.mPoint9;
    }

    private float[] mPoint10;

    /**
     * Point 10 reads slots 20 and 21, following the same rule as every getter: X at 2 * number, Y
     * at 2 * number + 1.
     */
    public float[] getPoint10() {
        if (mPoint10 == null) {
            mPoint10 = new float[2];
        }
        // Fewer than 22 floats makes one of these two reads throw ArrayIndexOutOfBoundsException.
        // The buffer stays allocated either way, and if only slot 21 is missing, its X has already
        // been overwritten while Y keeps its old value, which is zero on a first call.
        mPoint10[0] = mPoints[20];
        mPoint10[1] = mPoints[21];
        return this.mPoint10;
    }

    private float[] mPoint11;

    public float[] getPoint11() {
        if (mPoint11 == null) {
            mPoint11 = new float[2];
        }
        mPoint11[0] = mPoints[22];
        mPoint11[1] = mPoints[23];
        return this.mPoint11;
    }

    private float[] mPoint12;

    public float[] getPoint12() {
        if (mPoint12 == null) {
            mPoint12 = new float[2];
        }
        mPoint12[0] = mPoints[24];
        mPoint12[1] = mPoints[25];
        return this.mPoint12;
    }

    private float[] mPoint13;

    public float[] getPoint13() {
        if (mPoint13 == null) {
            mPoint13 = new float[2];
        }
        mPoint13[0] = mPoints[26];
        mPoint13[1] = mPoints[27];
        return this.mPoint13;
    }

    private float[] mPoint14;

    public float[] getPoint14() {
        if (mPoint14 == null) {
            mPoint14 = new float[2];
        }
        mPoint14[0] = mPoints[28];
        mPoint14[1] = mPoints[29];
        return this.mPoint14;
    }

    private float[] mPoint15;

    public float[] getPoint15() {
        if (mPoint15 == null) {
            mPoint15 = new float[2];
        }
        mPoint15[0] = mPoints[30];
        mPoint15[1] = mPoints[31];
        return this.mPoint15;
    }

    private float[] mPoint16;

    public float[] getPoint16() {
        if (mPoint16 == null) {
            mPoint16 = new float[2];
        }
        mPoint16[0] = mPoints[32];
        mPoint16[1] = mPoints[33];
        return this.mPoint16;
    }

    private float[] mPoint17;

    public float[] getPoint17() {
        if (mPoint17 == null) {
            mPoint17 = new float[2];
        }
        mPoint17[0] = mPoints[34];
        mPoint17[1] = mPoints[35];
        return this.mPoint17;
    }

    private float[] mPoint18;

    public float[] getPoint18() {
        if (mPoint18 == null) {
            mPoint18 = new float[2];
        }
        mPoint18[0] = mPoints[36];
        mPoint18[1] = mPoints[37];
        return this.mPoint18;
    }

    private float[] mPoint19;

    public float[] getPoint19() {
        if (mPoint19 == null) {
            mPoint19 = new float[2];
        }
        mPoint19[0] = mPoints[38];
        mPoint19[1] = mPoints[39];
        return this.mPoint19;
    }

    private float[] mPoint20;

    /**
     * Point 20 reads slots 40 and 41. getPoint(20) and getPoint20() return the identical array
     * object, so a pair obtained by number and one obtained directly are overwritten together.
     */
    public float[] getPoint20() {
        if (mPoint20 == null) {
            mPoint20 = new float[2];
        }
        mPoint20[0] = mPoints[40];
        mPoint20[1] = mPoints[41];
        return this.mPoint20;
    }

    private float[] mPoint21;

    public float[] getPoint21() {
        if (mPoint21 == null) {
            mPoint21 = new float[2];
        }
        mPoint21[0] = mPoints[42];
        mPoint21[1] = mPoints[43];
        return this.mPoint21;
    }

    private float[] mPoint22;

    public float[] getPoint22() {
        if (mPoint22 == null) {
            mPoint22 = new float[2];
        }
        mPoint22[0] = mPoints[44];
        mPoint22[1] = mPoints[45];
        return this.mPoint22;
    }

    private float[] mPoint23;

    public float[] getPoint23() {
        if (mPoint23 == null) {
            mPoint23 = new float[2];
        }
        mPoint23[0] = mPoints[46];
        mPoint23[1] = mPoints[47];
        return this.mPoint23;
    }

    private float[] mPoint24;

    /**
     * Point 24 reads slots 48 and 49. At most 107 two-float buffers are ever allocated per
     * instance, one per number, however often points are read.
     */
    public float[] getPoint24() {
        if (mPoint24 == null) {
            mPoint24 = new float[2];
        }
        mPoint24[0] = mPoints[48];
        mPoint24[1] = mPoints[49];
        return this.mPoint24;
    }

    private float[] mPoint25;

    public float[] getPoint25() {
        if (mPoint25 == null) {
            mPoint25 = new float[2];
        }
        mPoint25[0] = mPoints[50];
        mPoint25[1] = mPoints[51];
        return this.mPoint25;
    }

    private float[] mPoint26;

    public float[] getPoint26() {
        if (mPoint26 == null) {
            mPoint26 = new float[2];
        }
        mPoint26[0] = mPoints[52];
        mPoint26[1] = mPoints[53];
        return this.mPoint26;
    }

    private float[] mPoint27;

    public float[] getPoint27() {
        if (mPoint27 == null) {
            mPoint27 = new float[2];
        }
        mPoint27[0] = mPoints[54];
        mPoint27[1] = mPoints[55];
        return this.mPoint27;
    }

    private float[] mPoint28;

    public float[] getPoint28() {
        if (mPoint28 == null) {
            mPoint28 = new float[2];
        }
        mPoint28[0] = mPoints[56];
        mPoint28[1] = mPoints[57];
        return this.mPoint28;
    }

    private float[] mPoint29;

    public float[] getPoint29() {
        if (mPoint29 == null) {
            mPoint29 = new float[2];
        }
        mPoint29[0] = mPoints[58];
        mPoint29[1] = mPoints[59];
        return this.mPoint29;
    }

    private float[] mPoint30;

    public float[] getPoint30() {
        if (mPoint30 == null) {
            mPoint30 = new float[2];
        }
        mPoint30[0] = mPoints[60];
        mPoint30[1] = mPoints[61];
        return this.mPoint30;
    }

    private float[] mPoint31;

    public float[] getPoint31() {
        if (mPoint31 == null) {
            mPoint31 = new float[2];
        }
        mPoint31[0] = mPoints[62];
        mPoint31[1] = mPoints[63];
        return this.mPoint31;
    }

    private float[] mPoint32;

    public float[] getPoint32() {
        if (mPoint32 == null) {
            mPoint32 = new float[2];
        }
        mPoint32[0] = mPoints[64];
        mPoint32[1] = mPoints[65];
        return this.mPoint32;
    }

    private float[] mPoint33;

    public float[] getPoint33() {
        if (mPoint33 == null) {
            mPoint33 = new float[2];
        }
        mPoint33[0] = mPoints[66];
        mPoint33[1] = mPoints[67];
        return this.mPoint33;
    }

    private float[] mPoint34;

    public float[] getPoint34() {
        if (mPoint34 == null) {
            mPoint34 = new float[2];
        }
        mPoint34[0] = mPoints[68];
        mPoint34[1] = mPoints[69];
        return this.mPoint34;
    }

    private float[] mPoint35;

    public float[] getPoint35() {
        if (mPoint35 == null) {
            mPoint35 = new float[2];
        }
        mPoint35[0] = mPoints[70];
        mPoint35[1] = mPoints[71];
        return this.mPoint35;
    }

    private float[] mPoint36;

    public float[] getPoint36() {
        if (mPoint36 == null) {
            mPoint36 = new float[2];
        }
        mPoint36[0] = mPoints[72];
        mPoint36[1] = mPoints[73];
        return this.mPoint36;
    }

    private float[] mPoint37;

    public float[] getPoint37() {
        if (mPoint37 == null) {
            mPoint37 = new float[2];
        }
        mPoint37[0] = mPoints[74];
        mPoint37[1] = mPoints[75];
        return this.mPoint37;
    }

    private float[] mPoint38;

    public float[] getPoint38() {
        if (mPoint38 == null) {
            mPoint38 = new float[2];
        }
        mPoint38[0] = mPoints[76];
        mPoint38[1] = mPoints[77];
        return this.mPoint38;
    }

    private float[] mPoint39;

    public float[] getPoint39() {
        if (mPoint39 == null) {
            mPoint39 = new float[2];
        }
        mPoint39[0] = mPoints[78];
        mPoint39[1] = mPoints[79];
        return this.mPoint39;
    }

    private float[] mPoint40;

    /**
     * Point 40 reads slots 80 and 81. With a flat array whose slot k holds the value k, this
     * returns {80.0, 81.0}.
     */
    public float[] getPoint40() {
        if (mPoint40 == null) {
            mPoint40 = new float[2];
        }
        mPoint40[0] = mPoints[80];
        mPoint40[1] = mPoints[81];
        return this.mPoint40;
    }

    private float[] mPoint41;

    public float[] getPoint41() {
        if (mPoint41 == null) {
            mPoint41 = new float[2];
        }
        mPoint41[0] = mPoints[82];
        mPoint41[1] = mPoints[83];
        return this.mPoint41;
    }

    private float[] mPoint42;

    public float[] getPoint42() {
        if (mPoint42 == null) {
            mPoint42 = new float[2];
        }
        mPoint42[0] = mPoints[84];
        mPoint42[1] = mPoints[85];
        return this.mPoint42;
    }

    private float[] mPoint43;

    public float[] getPoint43() {
        if (mPoint43 == null) {
            mPoint43 = new float[2];
        }
        mPoint43[0] = mPoints[86];
        mPoint43[1] = mPoints[87];
        return this.mPoint43;
    }

    private float[] mPoint44;

    public float[] getPoint44() {
        if (mPoint44 == null) {
            mPoint44 = new float[2];
        }
        mPoint44[0] = mPoints[88];
        mPoint44[1] = mPoints[89];
        return this.mPoint44;
    }

    private float[] mPoint45;

    public float[] getPoint45() {
        if (mPoint45 == null) {
            mPoint45 = new float[2];
        }
        mPoint45[0] = mPoints[90];
        mPoint45[1] = mPoints[91];
        return this.mPoint45;
    }

    private float[] mPoint46;

    public float[] getPoint46() {
        if (mPoint46 == null) {
            mPoint46 = new float[2];
        }
        mPoint46[0] = mPoints[92];
        mPoint46[1] = mPoints[93];
        return this.mPoint46;
    }

    private float[] mPoint47;

    public float[] getPoint47() {
        if (mPoint47 == null) {
            mPoint47 = new float[2];
        }
        mPoint47[0] = mPoints[94];
        mPoint47[1] = mPoints[95];
        return this.mPoint47;
    }

    private float[] mPoint48;

    public float[] getPoint48() {
        if (mPoint48 == null) {
            mPoint48 = new float[2];
        }
        mPoint48[0] = mPoints[96];
        mPoint48[1] = mPoints[97];
        return this.mPoint48;
    }

    private float[] mPoint49;

    public float[] getPoint49() {
        if (mPoint49 == null) {
            mPoint49 = new float[2];
        }
        mPoint49[0] = mPoints[98];
        mPoint49[1] = mPoints[99];
        return this.mPoint49;
    }

    private float[] mPoint50;

    /**
     * Point 50 reads slots 100 and 101. Two threads calling this getter at once write into the
     * same buffer, and if setPoints runs on another thread between the two assignments, the pair
     * can hold X from one flat array and Y from another.
     */
    public float[] getPoint50() {
        if (mPoint50 == null) {
            mPoint50 = new float[2];
        }
        mPoint50[0] = mPoints[100];
        mPoint50[1] = mPoints[101];
        return this.mPoint50;
    }

    private float[] mPoint51;

    public float[] getPoint51() {
        if (mPoint51 == null) {
            mPoint51 = new float[2];
        }
        mPoint51[0] = mPoints[102];
        mPoint51[1] = mPoints[103];
        return this.mPoint51;
    }

    private float[] mPoint52;

    public float[] getPoint52() {
        if (mPoint52 == null) {
            mPoint52 = new float[2];
        }
        mPoint52[0] = mPoints[104];
        mPoint52[1] = mPoints[105];
        return this.mPoint52;
    }

    private float[] mPoint53;

    public float[] getPoint53() {
        if (mPoint53 == null) {
            mPoint53 = new float[2];
        }
        mPoint53[0] = mPoints[106];
        mPoint53[1] = mPoints[107];
        return this.mPoint53;
    }

    private float[] mPoint54;

    public float[] getPoint54() {
        if (mPoint54 == null) {
            mPoint54 = new float[2];
        }
        mPoint54[0] = mPoints[108];
        mPoint54[1] = mPoints[109];
        return this.mPoint54;
    }

    private float[] mPoint55;

    public float[] getPoint55() {
        if (mPoint55 == null) {
            mPoint55 = new float[2];
        }
        mPoint55[0] = mPoints[110];
        mPoint55[1] = mPoints[111];
        return this.mPoint55;
    }

    private float[] mPoint56;

    public float[] getPoint56() {
        if (mPoint56 == null) {
            mPoint56 = new float[2];
        }
        mPoint56[0] = mPoints[112];
        mPoint56[1] = mPoints[113];
        return this.mPoint56;
    }

    private float[] mPoint57;

    /**
     * Point 57 reads slots 114 and 115. Replacing the flat array through setPoints does not reset
     * this buffer; the next call simply overwrites both values from the new array.
     */
    public float[] getPoint57() {
        if (mPoint57 == null) {
            mPoint57 = new float[2];
        }
        mPoint57[0] = mPoints[114];
        mPoint57[1] = mPoints[115];
        return this.mPoint57;
    }

    private float[] mPoint58;

    public float[] getPoint58() {
        if (mPoint58 == null) {
            mPoint58 = new float[2];
        }
        mPoint58[0] = mPoints[116];
        mPoint58[1] = mPoints[117];
        return this.mPoint58;
    }

    private float[] mPoint59;

    public float[] getPoint59() {
        if (mPoint59 == null) {
            mPoint59 = new float[2];
        }
        mPoint59[0] = mPoints[118];
        mPoint59[1] = mPoints[119];
        return this.mPoint59;
    }

    private float[] mPoint60;

    public float[] getPoint60() {
        if (mPoint60 == null) {
            mPoint60 = new float[2];
        }
        mPoint60[0] = mPoints[120];
        mPoint60[1] = mPoints[121];
        return this.mPoint60;
    }

    private float[] mPoint61;

    public float[] getPoint61() {
        if (mPoint61 == null) {
            mPoint61 = new float[2];
        }
        mPoint61[0] = mPoints[122];
        mPoint61[1] = mPoints[123];
        return this.mPoint61;
    }

    private float[] mPoint62;

    public float[] getPoint62() {
        if (mPoint62 == null) {
            mPoint62 = new float[2];
        }
        mPoint62[0] = mPoints[124];
        mPoint62[1] = mPoints[125];
        return this.mPoint62;
    }

    private float[] mPoint63;

    /**
     * Point 63 reads slots 126 and 127 and follows the same cache-and-refill steps as the other
     * getters.
     */
    public float[]  getPoint63() {
        if (mPoint63 == null) {
            mPoint63 = new float[2];
        }
        mPoint63[0] = mPoints[126];
        mPoint63[1] = mPoints[127];
        return this.mPoint63;
    }

    private float[] mPoint64;

    public float[] getPoint64() {
        if (mPoint64 == null) {
            mPoint64 = new float[2];
        }
        mPoint64[0] = mPoints[128];
        mPoint64[1] = mPoints[129];
        return this.mPoint64;
    }

    private float[] mPoint65;

    public float[] getPoint65() {
        if (mPoint65 == null) {
            mPoint65 = new float[2];
        }
        mPoint65[0] = mPoints[130];
        mPoint65[1] = mPoints[131];
        return this.mPoint65;
    }

    private float[] mPoint66;

    public float[] getPoint66() {
        if (mPoint66 == null) {
            mPoint66 = new float[2];
        }
        mPoint66[0] = mPoints[132];
        mPoint66[1] = mPoints[133];
        return this.mPoint66;
    }

    private float[] mPoint67;

    public float[] getPoint67() {
        if (mPoint67 == null) {
            mPoint67 = new float[2];
        }
        mPoint67[0] = mPoints[134];
        mPoint67[1] = mPoints[135];
        return this.mPoint67;
    }

    private float[] mPoint68;

    public float[] getPoint68() {
        if (mPoint68 == null) {
            mPoint68 = new float[2];
        }
        mPoint68[0] = mPoints[136];
        mPoint68[1] = mPoints[137];
        return this.mPoint68;
    }

    private float[] mPoint69;

    public float[] getPoint69() {
        if (mPoint69 == null) {
            mPoint69 = new float[2];
        }
        mPoint69[0] = mPoints[138];
        mPoint69[1] = mPoints[139];
        return this.mPoint69;
    }

    private float[] mPoint70;

    public float[] getPoint70() {
        if (mPoint70 == null) {
            mPoint70 = new float[2];
        }
        mPoint70[0] = mPoints[140];
        mPoint70[1] = mPoints[141];
        return this.mPoint70;
    }

    private float[] mPoint71;

    public float[] getPoint71() {
        if (mPoint71 == null) {
            mPoint71 = new float[2];
        }
        mPoint71[0] = mPoints[142];
        mPoint71[1] = mPoints[143];
        return this.mPoint71;
    }

    private float[] mPoint72;

    /**
     * Point 72 reads slots 144 and 145. getPoint(72) reaches this method through its case with no
     * other work on the way, so both paths cost the same array reads.
     */
    public float[] getPoint72() {
        if (mPoint72 == null) {
            mPoint72 = new float[2];
        }
        mPoint72[0] = mPoints[144];
        mPoint72[1] = mPoints[145];
        return this.mPoint72;
    }

    private float[] mPoint73;

    public float[] getPoint73() {
        if (mPoint73 == null) {
            mPoint73 = new float[2];
        }
        mPoint73[0] = mPoints[146];
        mPoint73[1] = mPoints[147];
        return this.mPoint73;
    }

    private float[] mPoint74;

    public float[] getPoint74() {
        if (mPoint74 == null) {
            mPoint74 = new float[2];
        }
        mPoint74[0] = mPoints[148];
        mPoint74[1] = mPoints[149];
        return this.mPoint74;
    }

    private float[] mPoint75;

    public float[] getPoint75() {
        if (mPoint75 == null) {
            mPoint75 = new float[2];
        }
        mPoint75[0] = mPoints[150];
        mPoint75[1] = mPoints[151];
        return this.mPoint75;
    }

    private float[] mPoint76;

    public float[] getPoint76() {
        if (mPoint76 == null) {
            mPoint76 = new float[2];
        }
        mPoint76[0] = mPoints[152];
        mPoint76[1] = mPoints[153];
        return this.mPoint76;
    }

    private float[] mPoint77;

    public float[] getPoint77() {
        if (mPoint77 == null) {
            mPoint77 = new float[2];
        }
        mPoint77[0] = mPoints[154];
        mPoint77[1] = mPoints[155];
        return this.mPoint77;
    }

    private float[] mPoint78;

    public float[] getPoint78() {
        if (mPoint78 == null) {
            mPoint78 = new float[2];
        }
        mPoint78[0] = mPoints[156];
        mPoint78[1] = mPoints[157];
        return this.mPoint78;
    }

    private float[] mPoint79;

    public float[] getPoint79() {
        if (mPoint79 == null) {
            mPoint79 = new float[2];
        }
        mPoint79[0] = mPoints[158];
        mPoint79[1] = mPoints[159];
        return this.mPoint79;
    }

    private float[] mPoint80;

    /**
     * Point 80 reads slots 160 and 161. The method does no bounds or null checks of its own, so it
     * relies on the flat array being set and at least 162 floats long.
     */
    public float[] getPoint80() {
        if (mPoint80 == null) {
            mPoint80 = new float[2];
        }
        mPoint80[0] = mPoints[160];
        mPoint80[1] = mPoints[161];
        return this.mPoint80;
    }

    private float[] mPoint81;

    public float[] getPoint81() {
        if (mPoint81 == null) {
            mPoint81 = new float[2];
        }
        mPoint81[0] = mPoints[162];
        mPoint81[1] = mPoints[163];
        return this.mPoint81;
    }

    private float[] mPoint82;

    public float[] getPoint82() {
        if (mPoint82 == null) {
            mPoint82 = new float[2];
        }
        mPoint82[0] = mPoints[164];
        mPoint82[1] = mPoints[165];
        return this.mPoint82;
    }

    private float[] mPoint83;

    public float[] getPoint83() {
        if (mPoint83 == null) {
            mPoint83 = new float[2];
        }
        mPoint83[0] = mPoints[166];
        mPoint83[1] = mPoints[167];
        return this.mPoint83;
    }

    private float[] mPoint84;

    public float[] getPoint84() {
        if (mPoint84 == null) {
            mPoint84 = new float[2];
        }
        mPoint84[0] = mPoints[168];
        mPoint84[1] = mPoints[169];
        return this.mPoint84;
    }

    private float[] mPoint85;

    public float[] getPoint85() {
        if (mPoint85 == null) {
            mPoint85 = new float[2];
        }
        mPoint85[0] = mPoints[170];
        mPoint85[1] = mPoints[171];
        return this.mPoint85;
    }

    private float[] mPoint86;

    public float[] getPoint86() {
        if (mPoint86 == null) {
            mPoint86 = new float[2];
        }
        mPoint86[0] = mPoints[172];
        mPoint86[1] = mPoints[173];
        return this.mPoint86;
    }

    private float[] mPoint87;

    public float[] getPoint87() {
        if (mPoint87 == null) {
            mPoint87 = new float[2];
        }
        mPoint87[0] = mPoints[174];
        mPoint87[1] = mPoints[175];
        return this.mPoint87;
    }

    private float[] mPoint88;

    public float[] getPoint88() {
        if (mPoint88 == null) {
            mPoint88 = new float[2];
        }
        mPoint88[0] = mPoints[176];
        mPoint88[1] = mPoints[177];
        return this.mPoint88;
    }

    private float[] mPoint89;

    public float[] getPoint89() {
        if (mPoint89 == null) {
            mPoint89 = new float[2];
        }
        mPoint89[0] = mPoints[178];
        mPoint89[1] = mPoints[179];
        return this.mPoint89;
    }

    private float[] mPoint90;

    public float[] getPoint90() {
        if (mPoint90 == null) {
            mPoint90 = new float[2];
        }
        mPoint90[0] = mPoints[180];
        mPoint90[1] = mPoints[181];
        return this.mPoint90;
    }

    private float[] mPoint91;

    /**
     * Point 91 reads slots 182 and 183. A flat array shorter than 184 floats makes this call throw
     * while lower numbers still succeed, so a partial array yields a readable run of leading
     * points.
     */
    public float[] getPoint91() {
        if (mPoint91 == null) {
            mPoint91 = new float[2];
        }
        mPoint91[0] = mPoints[182];
        mPoint91[1] = mPoints[183];
        return this.mPoint91;
    }

    private float[] mPoint92;

    public float[] getPoint92() {
        if (mPoint92 == null) {
            mPoint92 = new float[2];
        }
        mPoint92[0] = mPoints[184];
        mPoint92[1] = mPoints[185];
        return this.mPoint92;
    }

    private float[] mPoint93;

    public float[] getPoint93() {
        if (mPoint93 == null) {
            mPoint93 = new float[2];
        }
        mPoint93[0] = mPoints[186];
        mPoint93[1] = mPoints[187];
        return this.mPoint93;
    }

    private float[] mPoint94;

    public float[] getPoint94() {
        if (mPoint94 == null) {
            mPoint94 = new float[2];
        }
        mPoint94[0] = mPoints[188];
        mPoint94[1] = mPoints[189];
        return this.mPoint94;
    }

    private float[] mPoint95;

    public float[] getPoint95() {
        if (mPoint95 == null) {
            mPoint95 = new float[2];
        }
        mPoint95[0] = mPoints[190];
        mPoint95[1] = mPoints[191];
        return this.mPoint95;
    }

    private float[] mPoint96;

    public float[] getPoint96() {
        if (mPoint96 == null) {
            mPoint96 = new float[2];
        }
        mPoint96[0] = mPoints[192];
        mPoint96[1] = mPoints[193];
        return this.mPoint96;
    }

    private float[] mPoint97;

    public float[] getPoint97() {
        if (mPoint97 == null) {
            mPoint97 = new float[2];
        }
        mPoint97[0] = mPoints[194];
        mPoint97[1] = mPoints[195];
        return this.mPoint97;
    }

    private float[] mPoint98;

    public float[] getPoint98() {
        if (mPoint98 == null) {
            mPoint98 = new float[2];
        }
        mPoint98[0] = mPoints[196];
        mPoint98[1] = mPoints[197];
        return this.mPoint98;
    }

    private float[] mPoint99;

    public float[] getPoint99() {
        if (mPoint99 == null) {
            mPoint99 = new float[2];
        }
        mPoint99[0] = mPoints[198];
        mPoint99[1] = mPoints[199];
        return this.mPoint99;
    }

    private float[] mPoint100;

    /**
     * Point 100 reads slots 200 and 201. For example, after setPoints with an array whose slot 200
     * holds 3.5 and slot 201 holds 7.0, this returns {3.5, 7.0} in the point-100 buffer.
     */
    public float[] getPoint100() {
        if (mPoint100 == null) {
            mPoint100 = new float[2];
        }
        mPoint100[0] = mPoints[200];
        mPoint100[1] = mPoints[201];
        return this.mPoint100;
    }

    private float[] mPoint101;

    public float[] getPoint101() {
        if (mPoint101 == null) {
            mPoint101 = new float[2];
        }
        mPoint101[0] = mPoints[202];
        mPoint101[1] = mPoints[203];
        return this.mPoint101;
    }

    private float[] mPoint102;

    public float[] getPoint102() {
        if (mPoint102 == null) {
            mPoint102 = new float[2];
        }
        mPoint102[0] = mPoints[204];
        mPoint102[1] = mPoints[205];
        return this.mPoint102;
    }

    private float[] mPoint103;

    public float[] getPoint103() {
        if (mPoint103 == null) {
            mPoint103 = new float[2];
        }
        mPoint103[0] = mPoints[206];
        mPoint103[1] = mPoints[207];
        return this.mPoint103;
    }

    private float[] mPoint104;

    public float[] getPoint104() {
        if (mPoint104 == null) {
            mPoint104 = new float[2];
        }
        mPoint104[0] = mPoints[208];
        mPoint104[1] = mPoints[209];
        return this.mPoint104;
    }

    private float[] mPoint105;

    /**
     * Point 105 reads slots 210 and 211, the pair just before the final point.
     */
    public float[]  getPoint105() {
        if (mPoint105 == null) {
            mPoint105 = new float[2];
        }
        mPoint105[0] = mPoints[210];
        mPoint105[1] = mPoints[211];
        return this.mPoint105;
    }

    private float[] mPoint106;

    /**
     * Point 106 is the highest number with a getter and reads slots 212 and 213, the last two of
     * the 214 floats needed to read every point; values stored past slot 213 are never read by
     * this class.
     */
    public float[] getPoint106() {
        if (mPoint106 == null) {
            mPoint106 = new float[2];
        }
        // Both reads use fixed indices, so changing how pairs are laid out in the flat array means
        // editing every numbered getter, not only the switch in getPoint.
        mPoint106[0] = mPoints[212];
        mPoint106[1] = mPoints[213];
        return this.mPoint106;
    }
}
