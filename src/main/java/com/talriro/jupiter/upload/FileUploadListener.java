package com.talriro.jupiter.upload;

import com.talriro.jupiter.bean.FileContentBean;

/**
 * Result of one message file upload; the bean gets the file id and url on success.
 */
public abstract class FileUploadListener {
    private final FileContentBean bean;

    /**
     * Keeps the bean being uploaded so the caller can read it back through getBean.
     */
    public FileUploadListener(FileContentBean bean) {
        this.bean = bean;
    }

    public FileContentBean getBean() {
        return bean;
    }

    public abstract void onUploadFileSuccess(FileContentBean fileContentBean);

    public abstract void onUploadFileFailed(FileContentBean fileContentBean, String failReason);
}
