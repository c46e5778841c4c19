/*
 * Sorts checked workers into four static lists, one per evaluation code from 0 (no pay) to 3, and
 * reads them back for a salary summary with counts and a total. init must run before addWorker,
 * since each slot starts null. Calling init again empties the lists for a new round.
 */
package cn.com.tordavia.hourw.biz;

import cn.com.tordavia.hourw.biz.entity.WorkerSalaryEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SalaryHelper {

	// 0表示不付薪 1-3为从好到差的顺序插入枚举表
	public static final int SALARY_TYPE_NOMONEY = 0;
	public static final int SALARY_TYPE_GOOD = 1;
	public static final int SALARY_TYPE_NORMAL = 2;
	public static final int SALARY_TYPE_BAD = 3;

	/**
	 * Indexed by the SALARY_TYPE codes; checkIndex guards each indexed access.
	 */
	private static final List<WorkerSalaryEntity>[] listArray = new List[4];

	public static void init() {
		for (int i = 0; i < listArray.length; i++) {
			List<WorkerSalaryEntity> list = listArray[i];
			if (list == null) {
				listArray[i] = new ArrayList<WorkerSalaryEntity>();
			} else {
				listArray[i].clear();
			}
		}
	}

	private static boolean checkIndex(int index) {
		return index > -1 && index < listArray.length;
	}

	public static void addWorker(int index, WorkerEntity worker,
			WorkEntity workEntity) {
		// An out-of-range index or an unchecked worker adds nothing, with no error.
		if (checkIndex(index)) {
			if (worker.isCheck()) {
				WorkerSalaryEntity entity = new WorkerSalaryEntity();
				entity.setApplyId(worker.getApplyId());
				entity.setName(worker.getName());
				entity.setEval(index);
				// Pay is billing hours times hourly salary, so 4 hours at 20 gives 80.
				entity.setMoney(workEntity.getBillingHour()
						* workEntity.getSalary());
				entity.setHoursNumber(workEntity.getBillingHour());
				entity.setSalary(workEntity.getSalary());
				listArray[index].add(entity);
			}
		}
	}

	/**
	 * Paid groups come first, from best to worst, then the unpaid group.
	 */
	public static List<WorkerSalaryEntity> getAllWorkers() {
		List<WorkerSalaryEntity> result = new ArrayList<>();
		result.addAll(getWorkerList(SALARY_TYPE_GOOD));
		result.addAll(getWorkerList(SALARY_TYPE_NORMAL));
		result.addAll(getWorkerList(SALARY_TYPE_BAD));
		result.addAll(getWorkerList(SALARY_TYPE_NOMONEY));
		return result;
	}

	public static List<WorkerSalaryEntity> getWorkerList(int index) {
		if (checkIndex(index)) {
			// Returns the stored list itself, so changing it changes the helper's state.
			return listArray[index];
		}
		return Collections.emptyList();
	}

	public static boolean isNoMoney(int type) {
		return (type == SalaryHelper.SALARY_TYPE_NOMONEY);
	}

	public static int getMoneyCount() {
		return getWorkerList(SALARY_TYPE_GOOD).size()
				+ getWorkerList(SALARY_TYPE_NORMAL).size()
				+ getWorkerList(SALARY_TYPE_BAD).size();
	}

	public static int getNoMoneyCount() {
		return getWorkerList(SALARY_TYPE_NOMONEY).size();
	}

	public static float getTotalMoney(List<WorkerSalaryEntity> list) {
		float ret = 0;
		for (WorkerSalaryEntity e : list) {
			// Entries with eval 0 add nothing, whatever their money field holds.
			if (!isNoMoney(e.getEval())) {
				ret += e.getMoney();
			}
		}
		return ret;
	}
}
