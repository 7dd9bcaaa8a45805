package com.alnevex.zbxc.cartrain.http.model.trainstat;

/**
 * The training hours of each part (subject one and four theory, subject two and three on the car
 * and in the simulator): the hours required (Total), those recorded (Back) and those passed at
 * the first, second and final check. TopsTitle, TopsYours and TopsAvg: the student's current
 * stage, the student's hours in it and the school's average.
 */
public class TrainStatResponseModel {
    public int OneTotal, OneBack, OneFirst, OneRecheck, OneFinal;
    public int TwoTotal, TwoCarBack, TwoCarFirst, TwoCarRecheck, TwoCarFinal;
    public int TwoSimuTotal, TwoSimuBack, TwoSimuFirst, TwoSimuRecheck, TwoSimuFinal;
    public int ThreeTotal, ThreeCarBack, ThreeCarFirst, ThreeCarRecheck, ThreeCarFinal;
    public int ThreeSimuTotal, ThreeSimuBack, ThreeSimuFirst, ThreeSimuRecheck, ThreeSimuFinal;
    public int FourTotal, FourBack, FourFirst, FourRecheck, FourFinal;
    public String TopsTitle;
    public String TopsYours;
    public String TopsAvg;
}
