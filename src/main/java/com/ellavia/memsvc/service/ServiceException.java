package com.ellavia.memsvc.service;

/**
 * A top level service exception that developers should extend in their own exceptions.
 */
public class ServiceException extends Exception {
    /**
     * An error code indicating that a service is not reachable.
     */
    public static final int SERVICE_NOT_AVAILABLE = 0;

    /**
     * An error code indicating a timeout.
     */
    public static final int TIMEOUT = 1;

    /**
     * An error code indicating a communication error.
     */
    public static final int COMM_ERROR = 2;

    /**
     * An error code indicating a generic service exception.
     */
    public static final int SERVICE_ERROR = -1;

    /**
     * Error code for this exception.
     */
    protected int errCode = SERVICE_ERROR;
    private String source;

    /**
     * Constructs an exception with a default error code.
     */
    public ServiceException() {
    }

    /**
     * Constructs an exception with a specified error code. The source service is left unset.
     * 
     * @param errCode Code of the error.
     */
    public ServiceException(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Constructs an exception with a specified error code and custom error message. The source
     * service is left unset.
     * 
     * @param errCode Code of the error.
     * @param msg Exception message.
     */
    public ServiceException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    /**
     * Constructs an exception with a specified error code and custom error message and sets the
     * name of the erroneous service.
     * 
     * @param serviceName Name of the service that throws this exception.
     * @param errCode Code of the error.
     * @param msg Exception message.
     */
    public ServiceException(String serviceName, int errCode, String msg) {
        this(serviceName, msg);
        this.errCode = errCode;
    }

    /**
     * Constructs an exception with a custom error message and sets the name of the erroneous service.
     * 
     * @param serviceName Name of the service that throws this exception.
     * @param msg Exception message.
     */
    public ServiceException(String serviceName, String msg) {
        super(msg);
        this.source = serviceName;
    }

    /**
     * Constructs an exception with a custom error message. The source service is left unset.
     * 
     * @param msg Exception message.
     */
    public ServiceException(String msg) {
        super(msg);
    }

    /**
     * Returns the error code associated with this exception.
     * 
     * @return Error code.
     */
    public int getErrorCode() {
        return errCode;
    }

    /**
     * Returns the name of the service that threw this exception.
     * 
     * @return Name of the service.
     */
    public String getSource() {
        return source;
    }
}
