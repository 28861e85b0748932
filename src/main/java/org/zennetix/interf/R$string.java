package org.zennetix.interf;
