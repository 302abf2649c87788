#!/bin/sh
# Called by the build: unpacks the .aar files in target/aar, mends what Debian's aapt (aapt 1)
# can't read in their resources, puts their classes into target/classes, and runs aapt once to make
# R for com.teltetro and each library package, and the resource package target/app.ap_.
set -e
cd target/aar
res=; pkgs=
for a in *.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -q "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d ../classes -x 'META-INF/*' 2>/dev/null
  [ -n "$(ls "$d/res" 2>/dev/null)" ] || continue
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J ../generated-sources/r -F ../app.ap_
