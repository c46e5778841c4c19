/*
 * Gives each task a tag of its class's simple name plus a random UUID, so instances of one class
 * can be told apart.
 */
package cn.com.tordavia.hourw.base.net;

import cn.com.tordavia.hourw.base.net.core.LocalAsyncTask;

import java.util.UUID;

/**
 * 带标识的后台任务
 */
public abstract class BaseTask<Params, Progress, Result> extends LocalAsyncTask<Params, Progress, Result> {

	private final String tag = getClass().getSimpleName() + "-" + UUID.randomUUID();

	public String getTag() {
		return tag;
	}
}
