/*
 * Builds the Java source text for handling an invoker command's result on a new thread. The text
 * calls command.checkException(). For a server invoker it signals a change both on success and on
 * a user exception, and when the error service setting is on it also adds the exception's display
 * text, got through a visitor, to the errors.
 */
package model.operation;

import constants.PackageStructureConstants;

import fileAndDatabaseServices.Settings;

public class StandardServerAndNonServerInvokerHandleResultMethod extends AbstractMethod {

	private boolean server;

	public StandardServerAndNonServerInvokerHandleResultMethod (boolean server) {
		this.server = server;
	}

	public String getMethod () {
		return "new Thread(new Runnable(){\n"+ 
				"			public void  /*INTERNAL*/  run() {\n"+
				"				try {\n"+
		    	"					try {\n"+
		    	"						command.checkException();\n"+
		    	"						//Handle result!\n"+
		    	(server ? "						signalChanged(true);\n" : "")+
		    	"					} catch (" + PackageStructureConstants.getCompleteUserExceptionName(1) + " e) {\n"+
		    	(server ? (Settings.settings.isWithErrorService() ? "						" + PackageStructureConstants.getCompleteUserExceptionToDisplayVisitorName() + " visitor = new " + PackageStructureConstants.getCompleteUserExceptionToDisplayVisitorName() + "();\n"+
		    			      "						e.accept(visitor);\n"+
		    			      "						getErrors().add(visitor.getResult());\n" : "") : "")+
		    	(server ? 	  "						signalChanged(true);\n" :
		    		"						//Handle user exception!\n")+
		    	"					}\n"+
		    	"				} catch (PersistenceException e) {\n"+
		    	"					//Handle fatal exception!\n"+
		    	"				}\n"+
		    	"			}\n"+
		    	"		}).start();";
	}
	/**
	 * Always returns true, so users may edit the body this produces.
	 */
	public boolean canBeChangedByUser () {
		return true;
	}
}
