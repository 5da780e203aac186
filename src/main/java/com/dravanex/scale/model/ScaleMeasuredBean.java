/*
 * Holds one weighing's scale data, user profile, protocol type and scale version, and turns the
 * raw reading into final results through generate. generate needs a user to be set. With a
 * positive height in height mode 1 it only works out BMI. Otherwise it picks one of three
 * resistance adjustments from the ResistanceAdjustManager adapter, then subtracts clothes weight
 * and runs the data's own metric, heart and BMI steps. An adjustment may return a different bean,
 * and later steps read data and user from that returned bean. The BleScaleData is changed in
 * place, not copied.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;

import java.math.BigDecimal;

public class ScaleMeasuredBean implements Parcelable {

	private static final String TAG = "ScaleMeasuredBean";

	/**
	 * Must be set before generate or isBleElectrodesMeasure is called, since both read it without
	 * a null check.
	 */
	private BleScaleData data;
	private BleUser user;
	private int bleScaleVersion;
	private int scaleProtocolType;

	public ScaleMeasuredBean() {
	}
	/**
	 * 调整测量结果
	 */
	private ScaleMeasuredBean fixData(ScaleMeasuredBean scaleMeasuredBean) {

		QNLogUtils.logAndWrite(TAG, "调整之前:" + scaleMeasuredBean);
		ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
		// With no adapter registered, with eight-electrode data, or with protocol type 2, the same
		// bean comes back unchanged.
		if (resistanceAdjust != null && !scaleMeasuredBean.data.isEightData() && scaleMeasuredBean.scaleProtocolType != 2) {
			QNLogUtils.logAndWrite(TAG, "真正进行了调整");
			scaleMeasuredBean = resistanceAdjust.adjustResistance(scaleMeasuredBean);
		}
		QNLogUtils.logAndWrite(TAG, "调整之后:" + scaleMeasuredBean);
		return scaleMeasuredBean;
	}

	/**
	 * 单蓝牙协议的八电极调整
	 */
	private ScaleMeasuredBean fixBleEightElectrodesData(ScaleMeasuredBean scaleMeasuredBean) {
		QNLogUtils.companyLog(TAG, "单蓝牙八电极调整之前:" + scaleMeasuredBean);
		ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
		// The true flag marks the single-Bluetooth path; fixWspEightElectrodesData passes false
		// for the same adapter call.
		if (resistanceAdjust != null && scaleMeasuredBean.isBleElectrodesMeasure()) {
			scaleMeasuredBean = resistanceAdjust.eightElectrodesAdjustResistance(scaleMeasuredBean, true);
		}
		QNLogUtils.companyLog(TAG, "单蓝牙八电极调整之后:" + scaleMeasuredBean);
		return scaleMeasuredBean;
	}


	/**
	 * 双模协议的八电极调整
	 */
	private ScaleMeasuredBean fixWspEightElectrodesData(ScaleMeasuredBean scaleMeasuredBean) {
		QNLogUtils.companyLog(TAG, "双模八电极调整之前:" + scaleMeasuredBean);
		ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
		if (resistanceAdjust != null && scaleMeasuredBean.data.isEightData()) {
			scaleMeasuredBean = resistanceAdjust.eightElectrodesAdjustResistance(scaleMeasuredBean, false);
		}
		QNLogUtils.companyLog(TAG, "双模八电极调整之后:" + scaleMeasuredBean);
		return scaleMeasuredBean;
	}

	/**
	 * Height in centimetres is turned into metres and squared, then the quotient is rounded
	 * half-up to one decimal. For example, 170 cm and 65 kg give 65 / 2.89 = 22.49…, which becomes
	 * 22.5. Callers only pass a height above zero.
	 */
	private double calcBmi(double height, double weight) {
		height = height / 100;
		height = Math.pow(height, 2);
		BigDecimal bigDecimal = new BigDecimal(String.valueOf(weight / height));
		return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other mixes up the values.
	 */
	protected ScaleMeasuredBean(Parcel in) {
		data = in.readParcelable(BleScaleData.class.getClassLoader());
		user = in.readParcelable(BleUser.class.getClassLoader());
		scaleProtocolType = in.readInt();
		bleScaleVersion = in.readInt();
	}

	public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
		@Override
		public ScaleMeasuredBean createFromParcel(Parcel in) {
			return new ScaleMeasuredBean(in);
		}

		@Override
		public ScaleMeasuredBean[] newArray(int size) {
			return new ScaleMeasuredBean[size];
		}
	};

	public BleScaleData getData() {
		return data;
	}

	public void setData(BleScaleData data) {
		this.data = data;
	}

	public BleUser getUser() {
		return user;
	}

	public void setUser(BleUser user) {
		this.user = user;
	}

	public int getBleScaleVersion() {
		return bleScaleVersion;
	}

	public void setBleScaleVersion(int bleScaleVersion) {
		this.bleScaleVersion = bleScaleVersion;
	}

	@Override
	public String toString() {
		return "ScaleMeasuredBean{" +
				"data=" + data +
				", user=" + user +
				", scaleProtocolType=" + scaleProtocolType +
				'}';
	}

	public int getScaleProtocolType() {
		return scaleProtocolType;
	}

	public void setScaleProtocolType(int scaleProtocolType) {
		this.scaleProtocolType = scaleProtocolType;
	}

	/**
	 * 生成测量数据
	 */
	public ScaleMeasuredBean generate() {
		return generate(false);
	}

	/**
	 * Returns null when no user is set, after only logging it.
	 */
	public ScaleMeasuredBean generate(Boolean isWspEightProtocol) {
		if (user == null) {
			QNLogUtils.logAndWrite("生成测量数据时，没有设置用户信息");
			return null;
		}
		QNLogUtils.logAndWrite("生成测量数据时对应的用户 生日" + user.getBirthday());
		QNLogUtils.logAndWrite("生成测量数据时对应的用户 身高" + user.getHeight());
		QNLogUtils.logAndWrite("生成测量数据时对应的用户 性别" + user.getGender());
		ScaleMeasuredBean scaleMeasuredBean = this;
		BleScaleData bleData = getData();
		double height = bleData.getHeight();
		//身高 > 0 且模式为身高模式
		if (height > 0 && bleData.getHeightMode() == 1) {
			QNLogUtils.logAndWrite("身高一体机模式");
			bleData.setBmi(calcBmi(height, bleData.getWeight()));
			if (bleData.getResistance50() > 0) {
				bleData.setHeightMode(2);
			}
		} else {
			int method = bleData.getMethod();
			QNLogUtils.logAndWrite("算法: " + method);
			// Eight-electrode data that is neither a Bluetooth-electrode measure nor flagged as
			// dual-mode gets no adjustment at all.
			if (this.data.isEightData()) {
				if (isBleElectrodesMeasure()) {
					//单蓝牙八电极阻抗调整
					scaleMeasuredBean = this.fixBleEightElectrodesData(scaleMeasuredBean);
					QNLogUtils.logAndWrite("单蓝牙八电极阻抗调整");
				} else if (isWspEightProtocol) {
					//双模八电极阻抗调整
					scaleMeasuredBean = this.fixWspEightElectrodesData(scaleMeasuredBean);
					QNLogUtils.logAndWrite("双模八电极阻抗调整");
				}
			} else {
				//普通阻抗调整
				QNLogUtils.logAndWrite("普通阻抗调整");
				scaleMeasuredBean = this.fixData(scaleMeasuredBean);
			}

			// Taken from the possibly replaced bean, so values the adapter returned are the ones
			// used from here on.
			BleScaleData data = scaleMeasuredBean.getData();
			BleUser user = scaleMeasuredBean.getUser();

			// Clothes weight is capped at half the weight. For example, 60 kg with 35 kg of
			// clothes gives 30 kg rather than 25 kg.
			double weight = data.getWeight() - user.getClothesWeight();
			if (user.getClothesWeight() > (data.getWeight() / 2.0)) {
				weight = data.getWeight() / 2.0;
				QNLogUtils.logAndWrite(TAG,
						"generate--生成测量数据时的衣物重量大于体重的一半");
			}
			data.setWeight(weight);
			// Bluetooth-electrode measures skip the data's own metric initialisation.
			if (!isBleElectrodesMeasure()) {
				if (height > 0) {
					QNLogUtils.logAndWrite("身高>0 计算指标");
					data.initHeightScale(method, user, height);
				} else {
					QNLogUtils.logAndWrite("身高=0 计算指标");
					data.init(method, user,scaleMeasuredBean.getScaleProtocolType());
				}
			}

			if (data.getHeartRate() > 0) {
				QNLogUtils.logAndWrite("心率>0 计算指标");
				data.setHeartIndex(
						data.calcHeartIndex(user.getHeight(), user.calcAge(), user.getGender(), data.getWeight(), data.getHeartRate()));
			}
			// BMI is worked out again from the clothes-adjusted weight after initialisation.
			if (height > 0) {
				QNLogUtils.logAndWrite("心率>0 调整bmi");
				data.setBmi(calcBmi(height, data.getWeight()));
				if (data.getResistance50() > 0) {
					data.setHeightMode(2);
				}
			}
		}

		QNLogUtils.logAndWrite("最终得到 " + scaleMeasuredBean);
		return scaleMeasuredBean;
	}

	public boolean isBleElectrodesMeasure() {
		// True only for protocol types 0 or 2 with method 7. Type 1 with method 7 is reported by
		// isDoubleElectrodesMeasure instead.
		return ((scaleProtocolType == 0 || scaleProtocolType == 2) && data.getMethod() == 7);
	}

	public boolean isDoubleElectrodesMeasure() {
		return (scaleProtocolType == 1 && data.getMethod() == 7);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order the Parcel constructor depends on.
		dest.writeParcelable(data, flags);
		dest.writeParcelable(user, flags);
		dest.writeInt(scaleProtocolType);
		dest.writeInt(bleScaleVersion);

	}
}
