/*
 * Immutable display duration for a Crouton, built through Builder.
 */
package cn.com.tordavia.hourw.widget.crouton;

/**
 * 提示条的显示时长（毫秒）
 */
public class Configuration {

	/**
	 * Package-private so Crouton reads it directly.
	 */
	final int durationInMilliseconds;

	private Configuration(Builder builder) {
		durationInMilliseconds = builder.duration;
	}

	public static class Builder {
		/**
		 * 3000 ms applies when setDuration is not called.
		 */
		private int duration = 3000;

		public Builder setDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
