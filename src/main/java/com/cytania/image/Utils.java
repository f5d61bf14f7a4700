package com.cytania.image;

public class Utils {}
