/*
 * Carries the settings of a web dialog (close-button mode, theme, position, animation), built
 * through a fluent Builder whose defaults apply to any setter not called; WebDialogFragment reads
 * mode to choose whether to show its close button.
 */
package com.garvevio.opensdk;

/**
 * 弹窗 UI 配置
 */

public class DialogOptions {
    public static final int MODE_DEFAULT = 0;
    /**
     * NO_CLOSE 模式，不显示关闭按钮
     */
    public static final int MODE_NO_CLOSE = 1;
    /**
     * The Builder starts position at its own default of -1, not this value of 1, so built options
     * hold -1 unless setPosition is called.
     */
    public static final int POSITION_DEFAULT = 1;
    public static final int ANIMATION_DEFAULT = 0;
    public int position;
    public int animation;
    public int mode;
    public int theme;

    /**
     * Copies the builder's values once, so later builder calls do not change this object.
     */
    private DialogOptions(Builder builder) {
        this.mode = builder.mode;
        this.theme = builder.theme;
        this.position = builder.position;
        this.animation = builder.animation;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters accept any int without checks and return the same Builder so calls chain; each build
     * call returns a new DialogOptions holding the builder's current values.
     */
    public final static class Builder {
        private static final int DEFAULT_THEME = 0;
        private static final int DEFAULT_POSITION = -1;
        private static final int DEFAULT_ANIMATION = ANIMATION_DEFAULT;
        private int mode = MODE_DEFAULT;
        private int theme = DEFAULT_THEME;
        private int position = DEFAULT_POSITION;
        private int animation = DEFAULT_ANIMATION;

        private Builder() {
        }

        public Builder setAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public DialogOptions build() {
            return new DialogOptions(this);
        }

        /**
         * @param theme dialog theme resource id
         */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }
    }
}
