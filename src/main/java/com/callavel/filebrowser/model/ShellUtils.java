/*
 * Runs one command through a shell process, su when isRoot is set, and reports only its exit code.
 */
package com.callavel.filebrowser.model;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 执行shell命令
 */
public class ShellUtils {

    /**
     * 命令执行结果，result为命令的退出码，0表示成功
     */
    public static class CommandResult {
        public int result;

        public CommandResult(int result) {
            this.result = result;
        }
    }

    /**
     * 在sh（isRoot为true时用su）中执行命令，等待其结束
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        try {
            // stderr is merged into stdout so draining one stream is enough.
            Process process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            OutputStream os = process.getOutputStream();
            // Appending exit makes the shell end after the command, so waitFor below can return.
            os.write((command + "\nexit\n").getBytes("UTF-8"));
            os.close();
            //读完输出，防止进程阻塞
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (is.read(buffer) != -1) {
            }
            is.close();
            return new CommandResult(process.waitFor());
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks a failure to start, write, read or wait.
            return new CommandResult(-1);
        }
    }
}
