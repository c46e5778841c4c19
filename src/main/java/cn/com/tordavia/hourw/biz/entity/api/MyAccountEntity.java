/*
 * Carries account totals for one user: worker-side income, job count and hours; employer-side
 * service charges, worker count, salary, hours, recharges and published jobs; and the fund and
 * withdrawable balances. It holds only getters and setters. Every field is a boxed Double or
 * Integer, so a value that was never set stays null, and unboxing it into a primitive throws
 * NullPointerException.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

public class MyAccountEntity extends BaseEntity {
	
	//工人总收益
	private Double workerTotalIncome;
	//工人累计工作份数
	private Integer workerJobsNumber;
	//工人累计工时
	private Double workerHoursNumber;
	
	//基金余额
	private Double fundBalance;
	//可提余额
	private Double commission;
	//雇主累计服务费
	private Double empServiceCharge;
	//雇主累计工人数
	private Integer empWorkersNumber;
	//雇主累计薪水
	private Double empTotalSalary;
	//雇主累计工时
	private Double empHoursNumber;
	//雇主累计充值
	private Double empTotalRecharge;
	//雇主累计发布工作份数
	private Integer empJobPublishNumber;

	/**
	 * Returns null, not 0, when no income was set. Callers doing arithmetic on it must check for
	 * null first.
	 */
	public Double getWorkerTotalIncome() {
		return workerTotalIncome;
	}

	public void setWorkerTotalIncome(Double workerTotalIncome) {
		this.workerTotalIncome = workerTotalIncome;
	}

	public Integer getWorkerJobsNumber() {
		return workerJobsNumber;
	}

	public void setWorkerJobsNumber(Integer workerJobsNumber) {
		this.workerJobsNumber = workerJobsNumber;
	}

	public Double getWorkerHoursNumber() {
		return workerHoursNumber;
	}

	public void setWorkerHoursNumber(Double workerHoursNumber) {
		this.workerHoursNumber = workerHoursNumber;
	}

	/**
	 * fundBalance and commission are separate values, and this class does not derive either one
	 * from the other.
	 */
	public Double getFundBalance() {
		return fundBalance;
	}

	public void setFundBalance(Double fundBalance) {
		this.fundBalance = fundBalance;
	}

	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	public Double getEmpServiceCharge() {
		return empServiceCharge;
	}

	public void setEmpServiceCharge(Double empServiceCharge) {
		this.empServiceCharge = empServiceCharge;
	}

	/**
	 * The counts are Integer and the amounts and hours are Double. Mixing the two in a calculation
	 * needs explicit null checks on both.
	 */
	public Integer getEmpWorkersNumber() {
		return empWorkersNumber;
	}

	public void setEmpWorkersNumber(Integer empWorkersNumber) {
		this.empWorkersNumber = empWorkersNumber;
	}

	public Double getEmpTotalSalary() {
		return empTotalSalary;
	}

	public void setEmpTotalSalary(Double empTotalSalary) {
		this.empTotalSalary = empTotalSalary;
	}

	public Double getEmpHoursNumber() {
		return empHoursNumber;
	}

	public void setEmpHoursNumber(Double empHoursNumber) {
		this.empHoursNumber = empHoursNumber;
	}

	public Double getEmpTotalRecharge() {
		return empTotalRecharge;
	}

	public void setEmpTotalRecharge(Double empTotalRecharge) {
		this.empTotalRecharge = empTotalRecharge;
	}

	public Integer getEmpJobPublishNumber() {
		return empJobPublishNumber;
	}

	public void setEmpJobPublishNumber(Integer empJobPublishNumber) {
		this.empJobPublishNumber = empJobPublishNumber;
	}
	
}
