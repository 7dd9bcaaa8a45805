/*
 * Runs submitted Runnables on one shared thread pool whose threads come from PriorityThreadFactory
 * at foreground priority. getInstance lazily creates the shared instance, and submit hands each
 * task to its executor.
 */
package com.alnevex.nutil.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 详细:  线程池处理
 */
public class WorkThreadFatory {

	private static WorkThreadFatory instance;
	
	private Executor mExecutor;
		
	private int POOL_SIZE = 3; //线程池线程的个数
	private int MAX_POOL_SIZE=8; //池中最大线程数
	private int KEEP_ALIVE_TIME = 4; //多余线程的保存时间

	
	public WorkThreadFatory(){
		
		ThreadFactory sThreadFactory = new PriorityThreadFactory("GCI-thread-pool",
				android.os.Process.THREAD_PRIORITY_FOREGROUND);

		BlockingQueue<Runnable> pPoolWorkQueue = new LinkedBlockingDeque<Runnable>();
		
		// The work queue has no capacity limit, so once the three core threads are busy, new tasks
		// wait in the queue. ThreadPoolExecutor only adds threads beyond the core when the queue
		// rejects a task.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
				TimeUnit.SECONDS, pPoolWorkQueue, sThreadFactory);
	
	}
	
	public static WorkThreadFatory getInstance(){
		if(instance==null){
			instance=new WorkThreadFatory();
		}
		return instance;
	}
	
	public void submit(Runnable r){
		mExecutor.execute(r);
	}
	
}
