/*
 * Supplies the cloud-config library with request parameters: the app version name and the channel
 * id from app helpers, and an empty extra parameter and extra value.
 */
package ks.cm.antivirus.recommendapps;

import com.drarivik.cloudconfig.api.CloudConfigParamProvider;

import ks.cm.antivirus.common.ChannelHelper;
import ks.cm.antivirus.common.utils.AppUtils;

public class RecommendCloudConfigProvider implements CloudConfigParamProvider {

	@Override
	public String getVersion() {
		return AppUtils.getAppVersionName();
	}

	@Override
	public String getExtraParam() {
		return "";
	}

	@Override
	public String getExtraValue() {
		return "";
	}

	@Override
	public String getChannelId() {
		return ChannelHelper.getChannelId();
	}
}
