/*
 * Mutable holder for a set of filter selections. Single-choice fields are nullable Integers, where
 * null means nothing is chosen. Multi-choice fields are SparseIntArrays that start empty rather
 * than null. Callers read and write the fields through plain getters and setters.
 */
package cn.com.tordavia.hourw.biz;

import android.util.SparseIntArray;

public class BtnModel {

    /**
     * Stays null until set, so callers must null-check before unboxing.
     */
    private Integer sex;

    /**
     * Each array is created at construction, so getters never return null unless a setter passes
     * null.
     */
    private SparseIntArray ages = new SparseIntArray();

    private SparseIntArray statures = new SparseIntArray();

    private Integer dress;

    private SparseIntArray hairs = new SparseIntArray();

    private Integer card;

    private Integer star;

    private SparseIntArray works = new SparseIntArray();

    private Integer industry;

    private Integer scale;
    private Integer skill;
    private Integer workingLife;
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Returns the live array rather than a copy, so changes made through it alter this model.
     */
    public SparseIntArray getAges() {
        return ages;
    }

    /**
     * Replaces the whole array, and any earlier reference a caller holds stops tracking the model.
     */
    public void setAges(SparseIntArray ages) {
        this.ages = ages;
    }

    public SparseIntArray getStatures() {
        return statures;
    }

    public void setStatures(SparseIntArray statures) {
        this.statures = statures;
    }

    public Integer getDress() {
        return dress;
    }

    public void setDress(Integer dress) {
        this.dress = dress;
    }

    public SparseIntArray getHairs() {
        return hairs;
    }

    public void setHairs(SparseIntArray hairs) {
        this.hairs = hairs;
    }

    public Integer getCard() {
        return card;
    }

    public void setCard(Integer card) {
        this.card = card;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public SparseIntArray getWorks() {
        return works;
    }

    public void setWorks(SparseIntArray works) {
        this.works = works;
    }

    public Integer getIndustry() {
        return industry;
    }

    public void setIndustry(Integer industry) {
        this.industry = industry;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Integer getSkill() {
        return skill;
    }

    public void setSkill(Integer skill) {
        this.skill = skill;
    }

    public Integer getWorkingLife() {
        return workingLife;
    }

    public void setWorkingLife(Integer workingLife) {
        this.workingLife = workingLife;
    }

}
