/*
 * Stand-in for the AIHelp support SDK: the user given to AIHelpSupport.updateUserInfo.
 */
package net.aihelp.config;

public class UserConfig {
    private final String mUserId;
    private final String mCustomData;

    private UserConfig(Builder builder) {
        mUserId = builder.mUserId;
        mCustomData = builder.mCustomData;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getCustomData() {
        return mCustomData;
    }

    /**
     * Takes only a user id and custom data, unlike AIHelp's builder, which also takes a user name.
     */
    public static class Builder {
        private String mUserId;
        private String mCustomData;

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            mCustomData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
