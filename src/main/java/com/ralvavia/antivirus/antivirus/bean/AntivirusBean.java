/*
 * Holds one scanned app's record (package name, app name, virus name and size) plus display state
 * such as an image id, two texts, a score, status strings and selection and animation flags.
 * Extending LitePal's DataSupport lets instances be saved and queried through LitePal. Every
 * accessor only reads or assigns its field; no setter validates or derives a value.
 */
package com.ralvavia.antivirus.antivirus.bean;

import org.litepal.crud.DataSupport;

public class AntivirusBean extends DataSupport {

    /**
     * These three start as empty strings, so a fresh instance returns "" rather than null until a
     * setter runs. The setters store whatever they are given, null included.
     */
    private String PackageName = "";
    private String AppName = "";
    private String virusName = "";
    private long size;

    private int image;
    private String up;
    private String down;
    private int backgroudn;
    private int type;
    private int score;
    private String statusShort;
    private String statusDetail;
    /**
     * selected, isVirusLast and hasTop are public, so callers may write them directly; their
     * setters do nothing beyond that same assignment.
     */
    public boolean selected;
    private boolean isStartAnimation;
    /**
     * hasVirus is independent of type and virusName, and nothing here keeps them consistent, so
     * callers must set each one themselves.
     */
    private boolean hasVirus;
    public boolean isVirusLast;
    public boolean hasTop;

    public boolean isVirusLast() {
        return isVirusLast;
    }

    public void setVirusLast(boolean virusLast) {
        isVirusLast = virusLast;
    }

    public boolean isHasTop() {
        return hasTop;
    }

    public void setHasTop(boolean hasTop) {
        this.hasTop = hasTop;
    }

    public boolean isHasVirus() {
        return hasVirus;
    }

    public void setHasVirus(boolean hasVirus) {
        this.hasVirus = hasVirus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public int getBackgroudn() {
        return backgroudn;
    }

    public void setBackgroudn(int backgroudn) {
        this.backgroudn = backgroudn;
    }

    /**
     * These are the intended values for type, but setType stores any int unchecked. A type that is
     * never set stays 0, which equals neither constant.
     */
    public static final int VIRUS = 1;
    public static final int OTHER = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStatusShort() {
        return statusShort;
    }

    public void setStatusShort(String statusShort) {
        this.statusShort = statusShort;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isStartAnimation() {
        return isStartAnimation;
    }

    public void setStartAnimation(boolean startAnimation) {
        isStartAnimation = startAnimation;
    }
}
