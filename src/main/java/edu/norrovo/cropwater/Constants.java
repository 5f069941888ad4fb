/*
 * Holds the crop names, each crop's growth stage labels and a float table per crop. They are
 * constants because interface fields are implicitly public, static and final.
 */
package edu.norrovo.cropwater;

interface Constants {
	
    final String[] cropNames = {"Corn","Sorghum","Soybean","Dry Bean"};
    
    final String[] cornStages = {"R4 - Dough", "R4.7 - Beginning Dent", "R5 - 1/4 Milk Line","R5 - 1/2 Milk Line - Full Dent", "R5 - 3/4 Milk Line", "R6 - Physiological Maturity"};
    final String[] sorghumStages = {"Stage 6 - Half Bloom", "Stage 7 - Soft Dough", "Stage 8 - Hard Dough", "Stage 9 - Physiological Maturity"};
    final String[] soybeanStages = {"R4 - End of Pod Elongation", "R5 - Beginning Seed Enlargement","R6 - End of Seed Enlargement", "R6.5 - Leaves Begin to Yellow", "R7 - Beginning Maturity"};
    final String[] dryBeanStages = {"R5 - Early Seed Fill", "R6 - Mid-Seed Fill", "R7 - Begin Maturity", "R8 - Harvest Maturity"};
    
    /**
     * Each values array has two entries per stage of the matching crop. The last pair is zero for
     * every crop.
     */
    final float[] cornValues = {34, 7.5f, 24, 5, 19, 3.75f, 13, 2.25f, 7,1, 0, 0};
    final float[] sorghumValues = {34,9,23, 5,12,2, 0, 0};
    final float[] soybeanValues = {37,9,29, 6.5f,18,3.5f, 10,1.9f, 0, 0};
    final float[] dryBeanValues = {35, 7, 25, 4.2f, 15, 2, 0,0};


}
